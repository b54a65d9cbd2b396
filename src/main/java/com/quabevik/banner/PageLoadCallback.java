/*
 * Callback given to DownloadManager. On any result it loads the stored relative page path into its
 * BannerView through loadPage, and it ignores the result argument.
 */
package com.quabevik.banner;

import com.quabevik.loader.Callback;

final class PageLoadCallback implements Callback {
    private BannerView banner;
    private String url;
    
    PageLoadCallback(BannerView banner, String url) {
        this.banner = banner;
        this.url = url;
    }
    
    @Override
    public final void onResult(Object arg0) {
        banner.loadPage(url);
    }
}
