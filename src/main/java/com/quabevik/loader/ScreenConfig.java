/*
 * Static screen-size values plus a current/threshold pair set by callers.
 */
package com.quabevik.loader;

public final class ScreenConfig
{
    public static int current;
    public static int threshold;
    public static int[] screenSizes;
    
    static {
        current = 0;
        threshold = 0;
        screenSizes = new int[] { 480, 720, 1080, 854, 1280, 1920 };
        final int[] densities = new int[] { 75, 110, 160, 57, 85, 128 };
    }
    
    /**
     * Both default to 0, so this is false until current drops below threshold.
     */
    public static boolean isBelowThreshold() {
        return ScreenConfig.current < ScreenConfig.threshold;
    }
}
