/*
 * Clickable text span that paints its text in one color, by default the hex constant below, with
 * no underline. A click only schedules a redraw of the clicked view. Equality and hash code depend
 * only on the color.
 */
package com.galmeto.kkcommon.room.flyway;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.View;

public class NameSpan  extends ClickableSpan {

    public static final int DEFAULT_COLOR = Color.parseColor("#D3870B");
    private int color = DEFAULT_COLOR;

    public void setColor(int color) {
        this.color = color;
    }

    public NameSpan(int color) {
        this.color = color;
    }

    public NameSpan() {}


    public CharacterStyle getUnderlying() {
        return super.getUnderlying();
    }

    @Override
    public void onClick(View widget) {
        // postInvalidate schedules the redraw and may be called from a non-UI thread.
        widget.postInvalidate();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Compares exact classes, so a subclass instance never equals a NameSpan, even when it has
        // the same color.
        if (o == null || getClass() != o.getClass())
            return false;
        NameSpan nameSpan = (NameSpan) o;
        return color == nameSpan.color;
    }

    @Override
    public int hashCode() {
        // Returning the color keeps hashCode consistent with equals, which compares only color.
        return color;
    }

}
