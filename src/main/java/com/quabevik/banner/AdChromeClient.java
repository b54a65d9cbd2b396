/*
 * Shows a web page's JavaScript alert, confirm and prompt requests as native AlertDialogs built
 * from the WebView's context, and passes every other chrome event on to WebChromeClient unchanged.
 * Each of the three dialog handlers returns true, which tells the WebView that the page's JsResult
 * will be settled here. The small listener classes in this package settle it when a button is
 * pressed or the dialog is cancelled. Every dialog also gets a key listener that consumes all
 * keys, so the back key cannot close it.
 */
package com.quabevik.banner;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

public final class AdChromeClient extends WebChromeClient {
    
    /**
     * The overrides that only call super keep WebChromeClient's default handling for window,
     * console, progress, icon, title and focus events.
     */
    @Override
    public final void onCloseWindow(WebView view) {
        super.onCloseWindow(view);
    }
    
    @Override
    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
    }
    
    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }
    
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        // The title is empty and the positive button has no listener, so pressing it only
        // dismisses the dialog.
        builder.setTitle("").setMessage(message).setPositiveButton("确定", null);
        builder.setOnKeyListener(new BlockBackKeyListener(this));
        builder.setCancelable(false);
        builder.create().show();
        // The result is confirmed straight after the dialog is shown, so the page's alert()
        // returns at once instead of waiting for the button.
        result.confirm();
        return true;
    }
    
    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }
    
    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        // A '#' splits the text into title and message: "Notice#Really leave?" gives title
        // "Notice" and message "Really leave?". Without a '#' the array has length 1 and the title
        // stays empty. "a#b#c" drops "c", and "a#" keeps "a#" as the message because split drops
        // trailing empty strings.
        String[] parts = message.split("#");
        String title = "";
        
        if (parts.length > 1) {
            title = parts[0];
            message = parts[1];
        }
        
        builder.setTitle(title).setMessage(message)
            .setPositiveButton("确定", new JsConfirmClickListener(this, result))
            .setNeutralButton("取消", new JsCancelClickListener(this, result));
        // Settles the result as cancelled when the dialog is cancelled without either button, so
        // the script is not left waiting.
        builder.setOnCancelListener(new JsCancelListener(this, result));
        builder.setOnKeyListener(new JsConfirmKeyListener(this));
        builder.create().show();
        return true;
    }
    
    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The input starts with the page's default value; the result is set by the buttons, or
        // cancelled when the dialog is cancelled.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("").setMessage(message);
        
        EditText editText = new EditText(view.getContext());
        editText.setSingleLine();
        editText.setText(defaultValue);
        builder.setView(editText);
        
        builder.setPositiveButton("确定", new JsPromptConfirmListener(this, result, editText))
            .setNeutralButton("取消", new JsPromptCancelListener(this, result));
        builder.setOnKeyListener(new JsPromptKeyListener(this));
        builder.setOnCancelListener(new JsCancelListener(this, result));
        builder.create().show();
        return true;
    }
    
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
    
    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }
    
    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
    
    @Override
    public final void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }
}
