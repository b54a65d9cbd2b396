/*
 * Positive-button listener for the JavaScript prompt dialog. It reads the EditText when the button
 * is pressed, not when the dialog is built, and confirms the JsPromptResult with that text, which
 * prompt() then returns.
 */
package com.quabevik.banner;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

final class JsPromptConfirmListener implements DialogInterface.OnClickListener {
    private JsPromptResult result;
    private EditText editText;
    
    JsPromptConfirmListener(AdChromeClient client, JsPromptResult result, EditText editText) {
        this.result = result;
        this.editText = editText;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.confirm(editText.getText().toString());
    }
}
