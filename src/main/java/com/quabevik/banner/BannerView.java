/*
 * Builds one ad banner inside a FrameLayout from an AdInfo. When the ad's ZIP address ends in .zip
 * or .ZIP, it shows an index.html kept under the cache directory: at once if the file exists, or
 * after DownloadManager reports back through PageLoadCallback. Otherwise it adds one child per
 * AdItem (a TextLinkView, RemoteImageView or GifView), positioned by margins. Each child's id is
 * its index in items, which onClick uses to find the click URL. Load events from the children go
 * to the optional BitmapCallback, and image and page loads also start a fade-in.
 */
package com.quabevik.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quabevik.loader.Callback;
import com.quabevik.loader.DownloadManager;
import com.quabevik.loader.FileCache;
import com.quabevik.loader.ScreenConfig;
import com.quabevik.main.QuabevikBannerAd;
import com.quabevik.model.AdInfo;
import com.quabevik.model.AdItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Banner view class to handle images, web pages, etc.
 */
public final class BannerView extends FrameLayout implements View.OnClickListener, Callback, BitmapCallback, TextItemListener {
    
    /**
     * AdItem list from adInfo, indexed by child view id; it stays null when the banner shows a ZIP
     * page.
     */
    private ArrayList items;
    private Context context;
    /**
     * Optional listener told when content has loaded; it receives null for pages and GIFs.
     */
    private BitmapCallback bitmapCallback;
    /**
     * When set and returning true for a URL, it stops onClick from opening that URL.
     */
    private ClickInterceptor clickInterceptor;
    private AdInfo adInfo;
    
    public int currentIndex = -1;
    /**
     * When false, onClick ignores every click.
     */
    private boolean clickEnabled = true;
    
    /**
     * Builds the banner without a load callback.
     */
    public BannerView(Context context, AdInfo adInfo, String sdcardFolder) {
        this(context, adInfo, sdcardFolder, null);
    }
    
    public BannerView(Context context, AdInfo adInfo, String sdcardFolder, BitmapCallback callback) {
        super(context);
        
        this.context = context;
        this.adInfo = adInfo;
        this.bitmapCallback = callback;
        
        setBackgroundColor(adInfo.getBackgroundColor());
        
        if (this.adInfo != null) {
            String zipUrl = adInfo.getZipUrl();
            
            // Handle ZIP files for web pages
            if (zipUrl != null && zipUrl.length() > 0 &&
                    (zipUrl.endsWith(".zip") || zipUrl.endsWith(".ZIP"))) {
                // The page path is relative to the cache directory: folder "ads" and folder name
                // "b7" give "ads/b7/index.html" with a '/' separator.
                String sdcardPath = sdcardFolder + File.separator + adInfo.getFolderName() + File.separator + "index.html";
                File indexFile = new File(FileCache.getInstance().getCacheDir(), sdcardPath);
                File baseDir = new File(FileCache.getInstance().getCacheDir(), sdcardFolder + File.separator);
                
                // Nothing is shown if the folder name resolves outside the base folder, for
                // example a name such as "../other".
                if (isInsideFolder(baseDir, indexFile)) {
                    if (indexFile.exists()) {
                        this.loadPage(sdcardPath);
                    } else {
                        // If the page is missing, the ZIP address goes to DownloadManager with the
                        // base and ad folder names. The shared DownloadManager is then given a
                        // PageLoadCallback that calls loadPage with the same relative path once it
                        // reports a result.
                        DownloadManager.getInstance().download(zipUrl, sdcardFolder, adInfo.getFolderName());
                        DownloadManager.getInstance().setCallback(new PageLoadCallback(this, sdcardPath));
                    }
                }
            } else {
                // Handle image and text items
                this.items = adInfo.getItems();
                int itemCount = items.size();
                int itemIndex = 0;
                
                for (AdItem item : (ArrayList<AdItem>) this.items) {
                    int left, top, width, height;
                    String imageUrl, cacheName;
                    
                    // Pick position, size and image source for the item
                    if (item.getSmallHeight() > 0) {
                        // Items with a small height choose the small or large geometry and image
                        // depending on ScreenConfig; items without one use the plain fields.
                        if (ScreenConfig.isBelowThreshold()) {
                            left = item.getSmallLeft();
                            top = item.getSmallTop();
                            width = item.getSmallWidth();
                            height = item.getSmallHeight();
                            imageUrl = item.getSmallImageUrl();
                            cacheName = item.getSmallCacheName();
                        } else {
                            left = item.getLargeLeft();
                            top = item.getLargeTop();
                            width = item.getLargeWidth();
                            height = item.getLargeHeight();
                            imageUrl = item.getLargeImageUrl();
                            cacheName = item.getLargeCacheName();
                        }
                    } else {
                        left = item.getLeft();
                        top = item.getTop();
                        width = item.getWidth();
                        height = item.getHeight();
                        imageUrl = item.getImageUrl();
                        cacheName = item.getCacheName();
                    }
                    
                    // Center single items horizontally
                    if (itemCount == 1 && adInfo.getWidth() - width > 0) {
                        // Shifts by half the spare width: a banner width of 320 and an item width
                        // of 300 add 10 to left. Items as wide as the banner or wider keep their
                        // left.
                        left += (adInfo.getWidth() - width) >> 1;
                    }
                    
                    // Only the exact endings ".gif" and ".GIF" select GifView; an ending such as
                    // ".Gif" goes to the image branch.
                    if (!imageUrl.endsWith(".gif") && !imageUrl.endsWith(".GIF")) {
                        // Regular image or text view
                        LayoutParams layoutParams = new LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
                        layoutParams.leftMargin = left;
                        layoutParams.topMargin = top;
                        
                        if (item.getTextItem() != null) {
                            // Text link view
                            TextLinkView textView = new TextLinkView(context, item.getTextItem());
                            textView.setListener(this);
                            textView.setLayoutParams(layoutParams);
                            // The id is the item's index in items; onClick depends on this to look
                            // up the click URL.
                            textView.setId(itemIndex);
                            this.addView(textView);
                        } else {
                            // Image view
                            System.currentTimeMillis();
                            RemoteImageView imageView = new RemoteImageView(context, sdcardFolder);
                            imageView.setLayoutParams(layoutParams);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.load(imageUrl, cacheName);
                            imageView.setOnClickListener(this);
                            // Lets the image's onBitmapLoaded reach this banner, which forwards it
                            // and fades in.
                            imageView.setCallback(this);
                            imageView.setId(itemIndex);
                            this.addView(imageView);
                        }
                    } else {
                        // GIF view
                        GifView gifView = new GifView(context, sdcardFolder, imageUrl, cacheName);
                        // GifView takes the box instead of layout params; GifHandler sizes the
                        // view to the decoded movie and centres it in this box.
                        gifView.left = left;
                        gifView.top = top;
                        gifView.boxWidth = width;
                        gifView.boxHeight = height;
                        gifView.setOnClickListener(this);
                        gifView.setId(itemIndex);
                        // GifHandler calls onResult on this banner once the GIF has decoded.
                        gifView.loadListener = this;
                        this.addView(gifView);
                    }
                    itemIndex++;
                }
            }
        }
    }
    
    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator is appended
     * so that a base of "/c/ads" does not accept "/c/ads2/index.html". Returns false when a
     * canonical path cannot be computed.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * A 600 ms fade from transparent to opaque, attached to the whole banner.
     */
    private void startFadeIn() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(600L);
        this.setAnimation(alphaAnimation);
    }
    
    public final AdInfo getAdInfo() {
        return adInfo;
    }
    
    /**
     * Runs once per image that loads, so a banner with several images forwards each one and
     * restarts the fade each time.
     */
    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        if (this.bitmapCallback != null) {
            this.bitmapCallback.onBitmapLoaded(bitmap);
        }
        startFadeIn();
    }
    
    /**
     * The interceptor may be null; passing false for enabled turns off all clicks.
     */
    public final void setClickInterceptor(ClickInterceptor interceptor, boolean enabled) {
        clickInterceptor = interceptor;
        clickEnabled = enabled;
    }
    
    /**
     * Text links come through here, so they share the same id lookup and interception as image
     * clicks.
     */
    @Override
    public final void onItemClick(TextLinkView text) {
        onClick(text);
    }
    
    /**
     * Reached when a GIF has decoded; the callback gets a null bitmap and no fade starts.
     */
    @Override
    public final void onResult(Object arg0) {
        if (this.bitmapCallback != null) {
            this.bitmapCallback.onBitmapLoaded(null);
        }
    }
    
    public final void loadPage(String url) {
        AdWebView webView = new AdWebView(context);
        String localUrl = "file:///" + FileCache.getInstance().getCachePath() + File.separator + url;
        webView.load(context, localUrl);
        addView(webView);
        
        if (bitmapCallback != null) {
            bitmapCallback.onBitmapLoaded(null);
        }
        startFadeIn();
    }
    
    @Override
    public final void onClick(View view) {
        if (clickEnabled) {
            int itemId = view.getId();
            // items is indexed by the ids given at construction, so only the child views made in
            // the item branch map to an entry.
            AdItem item = (AdItem) items.get(itemId);
            
            if (item.getClickUrl() != null && item.getClickUrl().length() > 0) {
                // Opens the URL unless an interceptor is set and returns true for it; a null or
                // empty click URL is ignored above.
                boolean shouldOpen = clickInterceptor == null ||
                    clickInterceptor.shouldIntercept(item.getClickUrl()) == false;
                
                if (shouldOpen) {
                    QuabevikBannerAd.openWebView(context, item.getClickUrl());
                }
            }
        }
    }
}
