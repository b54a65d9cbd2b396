package com.weltavel.weltavel.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

/**
* Loads images in the background and caches them in memory and on disk
*/
public class LazyLoader {
  
  /** Private constants */
  private static final String DIR = "Android/data/com.weltavel.weltavel";
  
  /** Private instance variables */
  private Activity mActivity;
  /**
   * One size is shared by all requests, so the last loadImage call sets the decode size for every
   * image still queued.
   */
  private int mSize;
  private Thread mThread;
  private FileCache mFileCache;
  private ImageQueue mImageQueue;
  /**
   * Weak keys let views that are no longer used drop out of the map; the value is the last URL
   * asked for that view.
   */
  private Map<ImageView, String> mImages = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
  private MemoryCache mMemoryCache;

  /** Constructor
   *  @param activity Activity that is calling this lazy loader */
  public LazyLoader(Activity activity) {
    
    mActivity = activity;
    
    // The worker thread starts only when the first request is queued.
    mThread = new ImageThread();
    mThread.setPriority(Thread.NORM_PRIORITY - 1);
  
    mFileCache = new FileCache(mActivity.getApplicationContext());
    mMemoryCache = new MemoryCache();
    mImageQueue = new ImageQueue();
    mSize = 0;
  }
  
  /** Loads a new image
   *  @param image Imageview to pull image into
   *  @param url URL of image to load */
  public void loadImage(ImageView image, String url) {
    loadImage(image, url, 0);
  }

  /** Loads a new image
   *  @param image Imageview to pull image into
   *  @param url URL of image to load
   *  @param size Size to constrain the image to */
  public void loadImage(ImageView image, String url, int size) {
    // A size of 0 means the default of 64 pixels, set in decodeFile.
    mSize = size;
    
    // The view is tagged with the newest URL before loading, so older loads that finish late are
    // not drawn into it.
    mImages.put(image, url);
    Bitmap bitmap = mMemoryCache.get(url);
    if (null == bitmap) {
      grabImage(image, url);
    }
    
    // On a cache miss the bitmap is null and the view gets an empty drawable until the worker
    // delivers.
    image.setImageDrawable(new BitmapDrawable(bitmap));
  }
  
  /** Dumps cache */
  public void clearCache() {
    
    mFileCache.clear();
    mMemoryCache.clear();
  }

  /** Pushes image request onto queue
   *  @param image Imageview to pull image into
   *  @param url URL of image to load */
  private void grabImage(ImageView image, String url) {
    // Older queued requests for the same view are dropped, so a recycled view loads only its
    // current URL.
    mImageQueue.clean(image);
    
    ImageToLoad img = new ImageToLoad(image, url);
    synchronized (mImageQueue.mImageToLoad) {
      mImageQueue.mImageToLoad.push(img);
      // Wakes the worker if it is waiting on an empty queue.
      mImageQueue.mImageToLoad.notifyAll();
    }

    // Only a NEW thread can be started; calling start again would throw
    // IllegalThreadStateException.
    if (mThread.getState() == Thread.State.NEW) {
      mThread.start();
    }
  }

  /** Decode image and scale it to reduce memory consumption
   *  @param file Image file to decode
   *  @return Bitmap of decoded image */
  private Bitmap decodeFile(File file) {
    try {
      // decode image size
      BitmapFactory.Options opt = new BitmapFactory.Options();
      // The first pass reads only the dimensions, without allocating pixels.
      opt.inJustDecodeBounds = true;
      InputStream in = new FileInputStream(file);
      try {
        BitmapFactory.decodeStream(in, null, opt);
      }
      finally {
        in.close();
      }
      
      if (0 == mSize) {
        mSize = 64;
      }

      // Find the correct scale value.  It should be the power of 2.
      int width_tmp = opt.outWidth;
      int height_tmp = opt.outHeight;
      int scale = 1;
      while (true) {
        // The image is halved while both sides stay at least mSize, so 1000x800 with size 64 gives
        // scale 8.
        if (width_tmp / 2 < mSize || height_tmp / 2 < mSize) {
          break;
        }

        width_tmp /= 2;
        height_tmp /= 2;
        scale *= 2;
      }

      // decode with inSampleSize
      BitmapFactory.Options opt2 = new BitmapFactory.Options();
      opt2.inSampleSize = scale;

      InputStream in2 = new FileInputStream(file);
      try {
        return BitmapFactory.decodeStream(in2, null, opt2);
      }
      finally {
        in2.close();
      }
    }
    catch (Exception e) {
    }

    // A missing file or a failed decode gives null, which makes getBitmap download the image.
    return null;
  }

  /** Gets bitmap from url by either grabbing it from cache or downloading it from the url
   *  @param url URL of image to load
   *  @return Bitmap of decoded image */
  private Bitmap getBitmap(String url) {
    // The cache file is named from the URL's hash, so a file already on disk is decoded with no
    // network call.
    File f = mFileCache.getFile(url);

    // First, we will decode it
    Bitmap b = decodeFile(f);
    if (b != null) {
      return b;
    }

    // Next, we will download
    try {
      Bitmap bitmap = null;
      URL img = new URL(url);
      HttpURLConnection conn = (HttpURLConnection)img.openConnection();
      try {
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        InputStream is = conn.getInputStream();
        try {
          OutputStream os = new FileOutputStream(f);
          
          // copyStream closes only the output stream.
          copyStream(is, os);
        }
        finally {
          is.close();
        }
      }
      finally {
        conn.disconnect();
      }
      bitmap = decodeFile(f);
      return bitmap;
    }
    catch (Exception ex) {
      f.delete();
      return null;
    }
  }

  /** Copies an input stream into an output stream
   *  @param is Input stream to read from
   *  @param os Output stream to write to */
  private void copyStream(InputStream is, OutputStream os) {
    try {
      byte[] bytes = new byte[1024];
      while (true) {
        int count = is.read(bytes);
        if (count == -1) {
          break;
        }

        os.write(bytes, 0, count);
      }
      
      os.close();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      try {
        os.close();
      }
      catch (Exception e) {
      }
      throw new RuntimeException(ex);
    }
  }

  /** Private inner class used to display a bitmap in the UI thread */
  private class BitmapDisplayer implements Runnable {

    private ImageView mImageView;
    private Bitmap mBitmap;

    /** Constructor */
    public BitmapDisplayer(Bitmap bitmap, ImageView image) {
      mBitmap = bitmap;
      mImageView = image;
    }
    
    /** Sets the bitmap on the image view */
    public void run() {
      if (null != mBitmap) {
        mImageView.setImageDrawable(new BitmapDrawable(mBitmap));
      }
    }
  }

  /** Private inner class used to manage the file cache */
  private class FileCache {
    
    /** Private instance variable */
    private File mCacheDir;
    
    /** Constructor
     *  @param context Activity context */
    public FileCache(Context context) {
      
      if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
        mCacheDir = new File(Environment.getExternalStorageDirectory(), DIR);
      }
      else {
        mCacheDir = context.getCacheDir();
      }
      
      if (!mCacheDir.exists()) {
        mCacheDir.mkdirs();
      }
    }

    /** Returns the cache file for a url
     *  @param url URL of the file to pull from cache
     *  @return File instance from cache */
    public File getFile(String url) {
      // The file name is the URL's hashCode, so two URLs with the same hash share one cache file.
      String name = String.valueOf(url.hashCode());
      File file = new File(mCacheDir, name);
      return file;
    }

    /** Dumps cache */
    public void clear() {
        // listFiles returns null if the folder cannot be read, which makes this loop throw.
        File list[] = mCacheDir.listFiles();
        for (File f : list) {
          f.delete();
        }
    }
  }

  /** Private inner class used to reference an image */
  private class ImageToLoad {

    /** Private instance variables */
    private ImageView mImage;
    private String mUrl;

    /** Constructor
     *  @param image Reference to the image to set
     *  @param url URL of image to load */
    public ImageToLoad(ImageView image, String url) {
      
      mImage = image;
      mUrl = url;
    }

    /** Returns the underlying image reference */
    public ImageView getImage() {
      return mImage;
    }

    /** Returns the underlying image URL */
    public String getUrl() {
      return mUrl;
    }
  }

  /** Private inner class holding the queue of images waiting to be loaded */
  private class ImageQueue {
    
    /**
     * A stack, so the most recent request loads first, which fits a list being scrolled.
     */
    private Stack<ImageToLoad> mImageToLoad = new Stack<ImageToLoad>();

    /** Removes pending requests for an image view from the queue
     *  @param image Imageview to be dequeued and removed */
    public void clean(ImageView image) {
      synchronized (mImageToLoad) {
        // j advances only when nothing is removed, so neighbouring matches are not skipped.
        for (int j = 0; j < mImageToLoad.size(); ) {
          if (mImageToLoad.get(j).getImage() == image) {
            mImageToLoad.remove(j);
          }
          else {
            j++;
          }
        }
      }
    }
  }

  /** Private inner class used to manage image thread */
  private class ImageThread extends Thread implements Runnable {

    /** Loads queued images until interrupted */
    public void run() {
      try {
        while(true) {
          // The size is read outside the lock and checked again under it before the pop, since
          // clean may empty the queue in between.
          if (mImageQueue.mImageToLoad.size() > 0) {
            ImageToLoad img;

            synchronized (mImageQueue.mImageToLoad) {
              if (mImageQueue.mImageToLoad.isEmpty()) {
                continue;
              }
              img = mImageQueue.mImageToLoad.pop();
            }

            Bitmap bmp = getBitmap(img.getUrl());
            // A failed load stores null, so the next request for that URL misses and loads again.
            mMemoryCache.put(img.getUrl(), bmp);
  
            String tag = mImages.get(img.getImage());
            // The bitmap is drawn only if the view still wants this URL; a recycled view keeps its
            // newer image.
            if (tag != null && tag.equalsIgnoreCase(img.getUrl())) {
              BitmapDisplayer display = new BitmapDisplayer(bmp, img.getImage());
              
              // Views may only be changed on the UI thread.
              mActivity.runOnUiThread(display);              
            }
          }
          else {
            synchronized (mImageQueue.mImageToLoad) {
              // Waits until grabImage pushes a request and calls notifyAll, looking each second
              // whether the activity is gone.
              if (mImageQueue.mImageToLoad.isEmpty()) {
                mImageQueue.mImageToLoad.wait(1000);
              }
            }
          }
          
          // The loop ends when the thread is interrupted or the activity is destroyed; an interrupt
          // during wait ends it through the catch below.
          if (Thread.interrupted() || mActivity.isDestroyed()) {
            break;
          }
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  /** Private inner class used to manage images in cache */
  private class MemoryCache {
    
    /**
     * The map has no size limit, so bitmaps stay in memory until clear is called.
     */
    private Map<String, Bitmap> mCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    /** Gets an image of the specified ID from memory
     *  @param id ID of the image, generally the URL
     *  @return Bitmap image from specified ID */
    public Bitmap get(String id) {

      return mCache.containsKey(id) ? mCache.get(id) : null;
    }

    /** Places an image into cache
     *  @param id ID of the image, generally the URL
     *  @param bitmap Bitmap to stick in cache */
    public void put(String id, Bitmap bitmap) {
      mCache.put(id, bitmap);
    }
    
    /** Clears cache */
    public void clear() {
        mCache.clear();
    }
  }
}
