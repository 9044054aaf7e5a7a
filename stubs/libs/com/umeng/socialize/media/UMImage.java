package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng social (com.umeng.socialize), written from the app's calls: the picture of a
 * share, by URL.
 */
public class UMImage {

    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return imageUrl;
    }
}
