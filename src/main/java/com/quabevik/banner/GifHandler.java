/*
 * Finishes a GifView load on the handler's thread. It decodes the received stream into a Movie,
 * sizes the view to the movie, centres it in the box BannerView set, notifies loadListener and
 * redraws. If decoding gives null, only the redraw happens.
 */
package com.quabevik.banner;

import android.graphics.Movie;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.io.InputStream;

final class GifHandler extends Handler {
    private GifView view;
    
    GifHandler(GifView gifView) {
        this.view = gifView;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        InputStream stream = (InputStream) msg.obj;
        // Uses a software layer, because Movie cannot draw on a hardware-accelerated canvas.
        if (Build.VERSION.SDK_INT >= 11) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        view.stream = stream;
        view.movie = Movie.decodeStream(view.stream);
        
        if (view.movie != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.movie.width(), view.movie.height(), Gravity.TOP | Gravity.LEFT);
            // Centres the movie in the box: left 10, box width 200 and movie width 120 give a
            // margin of 50. A movie wider than the box starts left of the box.
            params.leftMargin = view.left + (view.boxWidth - view.movie.width()) / 2;
            params.topMargin = view.top + (view.boxHeight - view.movie.height()) / 2;
            view.setLayoutParams(params);
            
            if (view.loadListener != null) {
                view.loadListener.onResult(null);
            }
        }
        
        view.invalidate();
        int arg = msg.arg1;
    }
}
