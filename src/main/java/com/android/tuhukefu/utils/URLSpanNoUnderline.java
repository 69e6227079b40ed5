/*
 * Extends URLSpan, so a link keeps its URL but is drawn in its own colour and has its taps routed
 * by mode. The three-argument constructor makes a web link; passing isPhone true to the
 * four-argument one makes a dial link. The colour string is parsed each time the span is drawn.
 */
package com.android.tuhukefu.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.android.tuhukefu.listener.KeFuMessageItemClickListener;

/**
 * A link in a message, in the given colour ("#RRGGBB") and without underline. A tap on a web link goes to the
 * list's click listener; a phone link opens the dialer with the number.
 */
public class URLSpanNoUnderline extends URLSpan {
    private final String color;
    private final KeFuMessageItemClickListener listener;
    private final boolean isPhone;

    public URLSpanNoUnderline(String url, String color, KeFuMessageItemClickListener listener) {
        this(url, color, listener, false);
    }

    public URLSpanNoUnderline(String url, String color, KeFuMessageItemClickListener listener, boolean isPhone) {
        super(url);
        this.color = color;
        this.listener = listener;
        this.isPhone = isPhone;
    }

    @Override
    public void onClick(View widget) {
        if (isPhone) {
            // ACTION_DIAL opens the dialer with the number filled in but places no call, so no
            // call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getURL()));
            // The widget's context may not be an Activity, and starting an activity from such a
            // context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            widget.getContext().startActivity(intent);
        } else if (listener != null) {
            listener.onUrlClick(getURL());
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // parseColor throws IllegalArgumentException for text it can't read, so color must hold a
        // form such as "#RRGGBB".
        ds.setColor(android.graphics.Color.parseColor(color));
        ds.setUnderlineText(false);
    }
}
