/*
 * A WebView for ad pages. load() takes focus, enables JavaScript, fits the page to the view width
 * with zoom off, and starts loading the URL. It then makes the background transparent, hides the
 * scroll bars, and installs AdChromeClient for JavaScript dialogs and an AdWebViewClient built
 * from this view and the context.
 */
package com.quabevik.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quabevik.loader.DeviceInfo;

public final class AdWebView extends WebView {
    /**
     * The AdWebViewClient installed by load(); it stays null until load() runs.
     */
    public WebViewClient client;
    
    public AdWebView(Context context) {
        super(context);
        new Handler();
    }

    public final void load(Context context, String url) {
        requestFocus();
        requestFocusFromTouch();
        
        WebSettings settings = getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        DeviceInfo.noOp();
        
        loadUrl(url);
        setBackgroundColor(Color.TRANSPARENT);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setWebChromeClient(new AdChromeClient());
        
        client = new AdWebViewClient(this, context);
        setWebViewClient(client);
    }
}
