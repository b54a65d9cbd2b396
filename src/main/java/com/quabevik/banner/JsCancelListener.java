/*
 * Cancel listener shared by the confirm and prompt dialogs. It settles the JsResult as cancelled
 * when the dialog is cancelled without a button.
 */
package com.quabevik.banner;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsCancelListener implements DialogInterface.OnCancelListener {
    private JsResult result;
    
    JsCancelListener(AdChromeClient client, JsResult result) {
        this.result = result;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        result.cancel();
    }
}
