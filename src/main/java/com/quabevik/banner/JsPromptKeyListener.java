/*
 * Key listener for the prompt dialog. It logs each key event and returns true, consuming every
 * key, back included, so keys never dismiss the dialog.
 */
package com.quabevik.banner;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

final class JsPromptKeyListener implements DialogInterface.OnKeyListener {
    JsPromptKeyListener(AdChromeClient client) {}
    
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
        return true;
    }
}
