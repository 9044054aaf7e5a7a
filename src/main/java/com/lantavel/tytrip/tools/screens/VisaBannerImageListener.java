package com.lantavel.tytrip.tools.screens;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.b.a.b.a.b_2;
import com.b.a.b.f.a_2;

/**
 * Only the completed-load callback does work; the other callbacks are deliberately empty.
 */
class VisaBannerImageListener implements a_2 {
    final VisaHomeFragment fragment;

    VisaBannerImageListener(VisaHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(String imageUri, View view) {

    }

    @Override
    public void a(String imageUri, View view, b_2 failReason) {

    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        if (null != loadedImage) {
            Matrix matrix = new Matrix();
            // Same factor on both axes, flowImage width / bitmap width, so the image fills the
            // view's width and keeps its aspect ratio. For example, a 540x900 bitmap in a 1080 px
            // view is scaled by 2.0 to 1080x1800.
            matrix.postScale((float) fragment.flowImage.getWidth() / loadedImage.getWidth(), (float) fragment.flowImage.getWidth() / loadedImage.getWidth());
            Bitmap bitmap = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(),
                    loadedImage.getHeight(), matrix, true);
            fragment.flowImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void b(String imageUri, View view) {

    }
}
