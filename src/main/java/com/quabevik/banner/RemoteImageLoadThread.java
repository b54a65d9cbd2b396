/*
 * Downloads a RemoteImageView's image in the background, with up to three attempts. On success it
 * stores the bitmap in ImageCache, posts it to the view's handler for display, and then saves it
 * to FileCache.
 */
package com.quabevik.banner;

import android.graphics.Bitmap;
import android.os.Message;

import com.quabevik.loader.FileCache;
import com.quabevik.loader.ImageCache;

final class RemoteImageLoadThread extends Thread {
    private RemoteImageView view;
    private String url;
    private String cacheKey;
    
    RemoteImageLoadThread(RemoteImageView view, String url, String cacheKey) {
        this.view = view;
        this.url = url;
        this.cacheKey = cacheKey;
    }
    
    @Override
    public final void run() {
        view.retries = 3;
        
        while (view.retries > 0) {
            try {
                Bitmap bitmap = RemoteImageView.downloadBitmap(url);
                
                if (bitmap != null) {
                    view.retries = 0;
                    // view.imageUrl, which in BannerView's use is the cache folder, keys this
                    // in-memory entry together with the download address.
                    ImageCache.getInstance().putBitmap(view.imageUrl, url, true, bitmap);
                    
                    Message msg = new Message();
                    msg.obj = bitmap;
                    view.handler.sendMessage(msg);
                    
                    FileCache.getInstance().saveBitmap(view.imageUrl, cacheKey, bitmap);
                } else {
                    // downloadBitmap returns null for any failure, so this branch counts the
                    // attempt and waits 30 seconds before the next one.
                    view.retries--;
                    Thread.sleep(30000L);
                }
            } catch (Exception e) {
                // Continue retrying
            }
        }
    }
}
