/*
 * Shows a TextItem as styled text, whose whole span is clickable, inside a frame filled with the
 * item's background colour. A tap on the text reaches TextLinkSpan through LinkMovementMethod, and
 * the span posts to this view's TextLinkHandler. The handler then calls the TextItemListener,
 * which BannerView sets so that the click reaches its onClick with this view's id.
 */
package com.quabevik.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quabevik.model.TextItem;

public final class TextLinkView extends FrameLayout implements View.OnClickListener {

    /**
     * Bound to the constructing thread's looper; TextLinkSpan posts clicks here.
     */
    Handler handler = new TextLinkHandler(this);
    TextItemListener listener;

    public TextLinkView(Context context, TextItem item) {
        super(context);
        
        setBackgroundColor(item.getBackgroundColor());
        
        TextView textView = new TextView(context);
        SpannableString spannableText = new SpannableString(item.text);
        
        int length = item.text.length();
        TextLinkSpan span = new TextLinkSpan(this, item);
        
        // The span runs from 0 to the text length, covering the whole text; empty text gives an
        // empty span.
        spannableText.setSpan(span, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableText);
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextColor(item.getTextColor());
        // The link colour matches the text colour, so the clickable text keeps the item's colour.
        textView.setLinkTextColor(item.getTextColor());
        textView.setTextSize(item.textSize);
        
        // The flags combine: bold 1 and italic 1 give NORMAL|BOLD|ITALIC, which equals
        // BOLD_ITALIC.
        int style = Typeface.NORMAL;
        if (item.bold != 0) {
            style |= Typeface.BOLD;
        }
        if (item.italic != 0) {
            style |= Typeface.ITALIC;
        }
        
        textView.setTypeface(Typeface.DEFAULT, style);
        
        if (item.underline != 0) {
            textView.getPaint().setUnderlineText(true);
        }
        
        int styleFlag = item.styleFlag;
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
        textView.setFocusableInTouchMode(false);
        // LinkMovementMethod passes taps on the span to TextLinkSpan.onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        
        addView(textView, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.TOP | Gravity.LEFT));
    }

    public final void setListener(TextItemListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        // Reports a click straight to the listener, without going through the handler.
        if (listener != null) {
            listener.onItemClick(this);
        }
    }
}
