/*
 * Applies a loaded image to a RemoteImageView on the handler's thread. A single Bitmap goes
 * through setImageBitmap, which also reports it to the view's BitmapCallback. Otherwise msg.obj
 * must be a Bitmap array; its first two entries go into a StateListDrawable for the enabled and
 * pressed-enabled state sets, which is set without any callback.
 */
package com.quabevik.banner;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;

final class RemoteImageHandler extends Handler {
    private RemoteImageView view;
    
    RemoteImageHandler(RemoteImageView imageView) {
        this.view = imageView;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        if (msg.obj instanceof Bitmap) {
            view.setImageBitmap((Bitmap) msg.obj);
        } else {
            Bitmap[] bitmaps = (Bitmap[]) msg.obj;
            BitmapDrawable normalDrawable = new BitmapDrawable(view.getResources(), bitmaps[0]);
            BitmapDrawable pressedDrawable = new BitmapDrawable(view.getResources(), bitmaps[1]);
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(RemoteImageView.ENABLED_STATES, normalDrawable);
            stateDrawable.addState(RemoteImageView.PRESSED_ENABLED_STATES, pressedDrawable);
            view.setImageDrawable(stateDrawable);
        }
    }
}
