/*
 * Clickable text span drawn underlined in LINK_COLOR or a caller-chosen color; clicking only
 * schedules a redraw of the host view.
 */
package com.galmeto.meshow.room.chat;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class UrlClickSpan extends ClickableSpan {
    public static final int LINK_COLOR = Color.parseColor("#ff5317");
    private int customColor = 0;

    public UrlClickSpan() { }

    public UrlClickSpan(int color) {
        customColor = color;
    }

    @Override
    public void onClick(View widget) {
        widget.postInvalidate();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A color of 0 counts as unset, so new UrlClickSpan(0) draws in LINK_COLOR like the
        // no-argument constructor.
        if (customColor == 0) {
            ds.setColor(LINK_COLOR);
        } else {
            ds.setColor(customColor);
        }
        ds.setUnderlineText(true);
    }
}
