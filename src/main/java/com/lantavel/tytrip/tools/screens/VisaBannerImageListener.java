/*
 * Image-loader callback for the visa flow image: once a bitmap arrives, it scales the bitmap to
 * the width of the fragment's flowImage and shows it there. The start, failure and cancel
 * callbacks do nothing.
 */
package com.lantavel.tytrip.tools.screens;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class VisaBannerImageListener implements ImageLoadingListener {
    final VisaHomeFragment fragment;

    VisaBannerImageListener(VisaHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap is ignored, so flowImage keeps whatever it showed before.
        if (null != loadedImage) {
            Matrix matrix = new Matrix();
            // Both axes use the same factor, viewWidth / imageWidth, so the width fits the view
            // and the aspect ratio is kept. For example, a 540 x 300 image in a 1080 px wide view
            // scales by 2.0 to 1080 x 600.
            matrix.postScale((float) fragment.flowImage.getWidth() / loadedImage.getWidth(), (float) fragment.flowImage.getWidth() / loadedImage.getWidth());
            Bitmap bitmap = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(),
                    loadedImage.getHeight(), matrix, true);
            fragment.flowImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
