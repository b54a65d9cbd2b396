/*
 * Downloads a GIF for a GifView in the background. It reads the whole response into memory, stores
 * the bytes in FileCache under the view's source folder and the cache key, and posts a stream over
 * the same bytes to the view's GifHandler for decoding. The attempt counter lives on the view in
 * retryCount.
 */
package com.quabevik.banner;

import android.os.Handler;
import android.os.Message;

import com.quabevik.loader.DeviceInfo;
import com.quabevik.loader.FileCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class GifLoadThread extends Thread {
    private GifView gif;
    private String url;
    private String cacheKey;
    private Handler handler;
    
    GifLoadThread(GifView gif, String url, String cacheKey, Handler handler) {
        this.gif = gif;
        this.url = url;
        this.cacheKey = cacheKey;
        this.handler = handler;
    }
    
    @Override
    public final void run() {
        // Allows three attempts, with no pause between them. Any exception during an attempt uses
        // one up, and after the third failure nothing is posted, so the view stays empty.
        gif.retryCount = 3;
        
        while (gif.retryCount > 0) {
            InputStream inputStream = null;
            try {
                URL obj = new URL(url);
                inputStream = obj.openStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                
                while (true) {
                    int bytesRead = inputStream.read(buffer);
                    if (bytesRead == -1) {
                        break;
                    }
                    baos.write(buffer, 0, bytesRead);
                }
                
                // Buffering the whole body lets the same bytes be written to the cache and decoded
                // from memory.
                byte[] data = baos.toByteArray();
                InputStream bitmapStream = new ByteArrayInputStream(data);
                DeviceInfo.noOpLogged(gif.retryCount + " request bitmap=" + bitmapStream);
                
                if (data != null) {
                    FileCache.getInstance().saveBytes(gif.source, cacheKey, data);
                }
                
                // Setting zero ends the loop after a success.
                gif.retryCount = 0;
                Message msg = new Message();
                msg.obj = bitmapStream;
                // GifView created the handler on its constructing thread, so decoding and layout
                // happen there rather than on this thread.
                handler.sendMessage(msg);
            } catch (Exception e) {
                // Retry until the attempts run out
                gif.retryCount--;
            } finally {
                // Closes the network stream after each attempt, whether it succeeded or failed.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
