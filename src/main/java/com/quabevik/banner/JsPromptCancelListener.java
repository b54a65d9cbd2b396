/*
 * Neutral-button listener for the JavaScript prompt dialog. Cancelling the JsPromptResult makes
 * the page's prompt() return null.
 */
package com.quabevik.banner;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptCancelListener implements DialogInterface.OnClickListener {
    private JsPromptResult result;
    
    JsPromptCancelListener(AdChromeClient client, JsPromptResult result) {
        this.result = result;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
