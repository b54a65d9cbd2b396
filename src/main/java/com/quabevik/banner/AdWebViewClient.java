package com.quabevik.banner;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quabevik.loader.DeviceInfo;
import com.quabevik.main.QuabevikBannerAd;
import com.quabevik.main.QuabevikBrowser;

/**
 * Follows the links of an ad page: mail and text message links go to the apps that send them, web
 * links open in the ad browser, or in place when the page is the browser's own.
 */
public final class AdWebViewClient extends WebViewClient {
    private AdWebView webView;
    private Context context;

    public AdWebViewClient(AdWebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("mailto:")) {
            DeviceInfo.sendEmail(context, "", "", new String[] {url.substring(7)}, null, null);
        } else if (url.startsWith("sms:") || url.startsWith("smsto:")) {
            DeviceInfo.sendSms(context, url.substring(url.indexOf(':') + 1), "");
        } else if (context instanceof QuabevikBrowser) {
            webView.loadUrl(url);
        } else {
            QuabevikBannerAd.openWebView(context, url);
        }
        return true;
    }
}
