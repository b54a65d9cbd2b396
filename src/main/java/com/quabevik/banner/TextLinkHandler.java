/*
 * Runs a TextLinkView click on the handler's thread. For any message it passes the view to the
 * listener, if one is set, and ignores the message content.
 */
package com.quabevik.banner;

import android.os.Handler;
import android.os.Message;

final class TextLinkHandler extends Handler {
    private TextLinkView view;
    
    TextLinkHandler(TextLinkView view) {
        this.view = view;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        if (view.listener != null) {
            view.listener.onItemClick(view);
        }
    }
}
