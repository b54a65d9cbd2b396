package com.quabevik.banner;

/**
 * Interface for intercepting ad click events
 */
public interface ClickInterceptor {
    /**
     * Return true to handle the click URL yourself and stop the banner opening it.
     */
    boolean shouldIntercept(String url);
}
