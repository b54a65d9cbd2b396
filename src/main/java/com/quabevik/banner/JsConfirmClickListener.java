/*
 * Positive-button listener for the JavaScript confirm dialog. It confirms the JsResult, so the
 * page's confirm() returns true.
 */
package com.quabevik.banner;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmClickListener implements DialogInterface.OnClickListener {
    private JsResult result;
    
    JsConfirmClickListener(AdChromeClient client, JsResult result) {
        this.result = result;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
