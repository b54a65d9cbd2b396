/*
 * Plays an animated GIF as a Movie. The constructor posts a cached stream from FileCache to a
 * GifHandler, or starts GifLoadThread to download one. Either way, decoding runs later on the
 * handler, which sizes and centres the view using left, top and the box size that BannerView sets
 * after construction. onDraw draws the frame for the elapsed time and keeps asking for redraws.
 */
package com.quabevik.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.quabevik.loader.Callback;
import com.quabevik.loader.FileCache;

import java.io.InputStream;

public final class GifView extends View {
    /**
     * Folder name passed to FileCache for reading and saving.
     */
    String source;
    int retryCount;
    InputStream stream;
    private long startTime;
    Movie movie;
    int left;
    int top;
    int boxWidth;
    int boxHeight;
    Callback loadListener;
    
    public GifView(Context context, String source, String url, String cacheName) {
        super(context);
        this.source = source;
        
        // The message is queued rather than handled inline. So when both happen on the handler's
        // thread, the box fields that the caller sets right after construction are in place before
        // GifHandler runs.
        final Handler handler = new GifHandler(this);
        
        InputStream cachedStream = FileCache.getInstance().openStream(this.source, cacheName);
        if (cachedStream != null) {
            Message msg = new Message();
            msg.obj = cachedStream;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        } else {
            Thread thread = new GifLoadThread(this, url, cacheName, handler);
            thread.start();
        }
    }
    
    @Override
    protected final void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            
            if (startTime == 0L) {
                startTime = now;
            }
            
            int duration = movie.duration();
            // A zero duration would break the modulo below, so 100 ms is used instead.
            if (duration == 0) {
                duration = 100;
            }
            
            // Loops the animation: 2500 ms after the first frame, a 1000 ms movie shows its frame
            // at 500 ms.
            int relTime = (int) ((now - startTime) % duration);
            movie.setTime(relTime);
            movie.draw(canvas, 0.0f, 0.0f);
            // Asks for the next frame at once, so the view redraws continuously while a movie is
            // set.
            invalidate();
        }
        
        super.onDraw(canvas);
    }
}
