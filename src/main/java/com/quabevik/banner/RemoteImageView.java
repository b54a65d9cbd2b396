/*
 * An ImageView that shows an image from a URL. load() checks ImageCache first and posts a hit to
 * its RemoteImageHandler. On a miss it starts RemoteImageLoadThread, which downloads, caches and
 * posts the bitmap to the same handler. Either way the image is set later on the handler's thread,
 * and setImageBitmap then tells the optional BitmapCallback.
 */
package com.quabevik.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.quabevik.loader.ImageCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class RemoteImageView extends ImageView {
    // View's state sets are protected, so they are handed to the handler from here
    static final int[] ENABLED_STATES = ENABLED_STATE_SET;
    static final int[] PRESSED_ENABLED_STATES = PRESSED_ENABLED_STATE_SET;

    /**
     * Attempts left for RemoteImageLoadThread; that thread writes it.
     */
    int retries = 0;
    /**
     * Namespace passed to the image and file caches; BannerView supplies its cache folder here,
     * not an image address.
     */
    String imageUrl;
    /**
     * Created with the view, so it is bound to the constructing thread's looper, and all image
     * setting happens on that thread.
     */
    final Handler handler = new RemoteImageHandler(this);
    private int viewWidth;
    private int viewHeight;
    private BitmapCallback callback;
    
    public RemoteImageView(Context context) {
        super(context);
    }
    
    public RemoteImageView(Context context, String imageUrl) {
        super(context);
        this.imageUrl = imageUrl;
    }
    
    /**
     * Returns null instead of throwing: a network error, an out-of-memory error, or data
     * BitmapFactory cannot decode all give null. The stream is closed in every case.
     */
    public static Bitmap downloadBitmap(String url) {
        InputStream inputStream = null;
        try {
            URL obj = new URL(url);
            inputStream = obj.openStream();
            byte[] data = readStream(inputStream);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    
    /**
     * Reads to end of stream in 1 KB chunks and returns all the bytes; an empty stream gives an
     * empty array.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        
        while (true) {
            int bytesRead = inputStream.read(buffer, 0, buffer.length);
            if (bytesRead == -1) {
                break;
            }
            baos.write(buffer, 0, bytesRead);
            baos.flush();
        }
        
        return baos.toByteArray();
    }
    
    public final void setCallback(BitmapCallback cb) {
        this.callback = cb;
    }
    
    public final void load(String url, String cacheKey) {
        // Even a cache hit is posted rather than set here, so the bitmap and the callback arrive
        // after load() returns.
        Bitmap cached = ImageCache.getInstance().getBitmap(this.imageUrl, cacheKey, true);
        
        if (cached != null) {
            Message msg = new Message();
            msg.obj = cached;
            handler.sendMessage(msg);
        } else {
            Thread thread = new RemoteImageLoadThread(this, url, cacheKey);
            thread.start();
        }
    }
    
    @Override
    protected final void onDraw(Canvas canvas) {
        // Exceptions from the default drawing are swallowed so that they do not escape onDraw.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            // Ignore rendering exceptions
        }
        
        // Keeps the last non-zero size the view was drawn at.
        if (getWidth() > 0 && getHeight() > 0) {
            int w = getWidth();
            int h = getHeight();
            viewWidth = w;
            viewHeight = h;
        }
    }
    
    @Override
    public final void setImageBitmap(Bitmap bitmap) {
        try {
            // The callback runs only after the bitmap is set; on an out-of-memory error it is
            // skipped and a garbage collection is requested.
            super.setImageBitmap(bitmap);
            if (this.callback != null) {
                callback.onBitmapLoaded(bitmap);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        }
    }
    
    @Override
    public final void setImageDrawable(Drawable drawable) {
        // Unlike setImageBitmap, this path calls no callback, so the state-list drawable does not
        // report a load.
        try {
            super.setImageDrawable(drawable);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
    }
}
