/*
 * Handles the loaded background image of a weather row. It measures how far the bitmap's height
 * differs from that height scaled to the view's width. Half of that difference is stored on the
 * row's Traveler through setType.
 */
package com.lantavel.tytrip.tools.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.lantavel.tytrip.model.Traveler;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class WeatherImageListener implements ImageLoadingListener {
    final WeatherListAdapter adapter;
    final int position;
    private final Traveler entry;

    WeatherImageListener(WeatherListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
        // Read at construction, so the position must be valid in items when the row is bound.
        this.entry = adapter.items.get(position);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {}

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            // For a 540 by 960 bitmap in a 1080 wide view, newHeight is 1080 / 540 * 960 = 1920,
            // and the offset is (960 - 1920) / 2 = -480. A view with width 0 gives an offset of
            // half the bitmap height.
            float newHeight = (float) view.getWidth() / loadedImage.getWidth() * loadedImage.getHeight();
            int height = loadedImage.getHeight();
            float offset = (height - newHeight) / 2.0F;
            // Uses the traveler captured at bind time, so the offset goes to the item that was
            // bound even if the list has changed since.
            entry.setType((int)offset);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {}
}
