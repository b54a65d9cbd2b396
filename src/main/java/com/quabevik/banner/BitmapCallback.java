package com.quabevik.banner;

import android.graphics.Bitmap;

/**
 * Callback interface for bitmap loading events
 */
public interface BitmapCallback {
    /**
     * Bitmap is null when the loaded content is not a single bitmap, such as a page or GIF.
     */
    void onBitmapLoaded(Bitmap bitmap);
}
