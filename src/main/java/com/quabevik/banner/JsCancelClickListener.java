/*
 * Neutral-button listener for the JavaScript confirm dialog. It cancels the JsResult, so the
 * page's confirm() returns false.
 */
package com.quabevik.banner;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsCancelClickListener implements DialogInterface.OnClickListener {
    private JsResult result;
    
    JsCancelClickListener(AdChromeClient client, JsResult result) {
        this.result = result;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
