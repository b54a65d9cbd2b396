/*
 * Clickable span over a TextLinkView's whole text. A click posts an empty message to the view's
 * TextLinkHandler, which calls the listener after the touch is handled. updateDrawState skips
 * ClickableSpan's link styling and only turns underlining off when underline is 0.
 */
package com.quabevik.banner;

import android.os.Message;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quabevik.model.TextItem;

final class TextLinkSpan extends ClickableSpan {
    private TextLinkView view;
    private TextItem item;
    
    TextLinkSpan(TextLinkView view, TextItem item) {
        this.view = view;
        this.item = item;
    }
    
    @Override
    public final void onClick(View v) {
        Message msg = new Message();
        view.handler.sendMessage(msg);
    }
    
    @Override
    public final void updateDrawState(TextPaint ds) {
        if (item.underline == 0) {
            ds.setUnderlineText(false);
        }
    }
}
