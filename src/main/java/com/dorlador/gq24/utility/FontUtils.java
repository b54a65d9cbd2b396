/*
 * Loads three typefaces from the app's assets on first request and hands them out through one
 * shared instance, so later calls reuse the loaded Typeface.
 */
package com.dorlador.gq24.utility;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Font Util
 *
 */
public class FontUtils {
    /**
     * Static caches set on the first getter call; once set, the Context passed to later calls is
     * not used.
     */
    private static Typeface thin;
    private static Typeface middle;
    private static Typeface thick;
    


    public Typeface getThin(Context ctx) {
        if (thin == null) 
            thin = Typeface.createFromAsset(ctx.getAssets(), "FZLTXIHK.TTF");
        return thin;
    }

    public Typeface getMiddle(Context ctx) {
        if (middle == null)
            middle = Typeface.createFromAsset(ctx.getAssets(), "FZLTZHK.TTF");
        return middle;
    }

    public Typeface getThick(Context ctx) {
        if (thick == null)
            thick = Typeface.createFromAsset(ctx.getAssets(), "FZLTCHK.TTF");
        return thick;
    }


    /**
     * Created eagerly at class load; the private constructor keeps this the only instance.
     */
    private static FontUtils instance = new FontUtils();
    public static FontUtils getInstance() {
        return instance;
    }
    private FontUtils() {

    }
}
