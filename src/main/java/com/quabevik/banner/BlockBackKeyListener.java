/*
 * Key listener for the alert dialog that returns true for every key, so no key, back included,
 * closes the dialog.
 */
package com.quabevik.banner;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BlockBackKeyListener implements DialogInterface.OnKeyListener {
    BlockBackKeyListener(AdChromeClient client) {}
    
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
