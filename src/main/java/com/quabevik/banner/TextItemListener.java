package com.quabevik.banner;

/**
 * Listener interface for text item click events
 */
public interface TextItemListener {
    /**
     * Receives the clicked view; BannerView finds the ad item by its id.
     */
    void onItemClick(TextLinkView view);
}
