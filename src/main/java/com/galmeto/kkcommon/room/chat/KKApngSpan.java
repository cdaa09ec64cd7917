/*
 * Animated PNG span built with baseline alignment, whose size is derived from the drawable's
 * intrinsic size.
 */
package com.galmeto.kkcommon.room.chat;

import android.content.Context;
import android.text.style.DynamicDrawableSpan;

import com.galmeto.apng.span.APNGSpan;

public class KKApngSpan extends APNGSpan {
    public KKApngSpan(Context context, String filePath, int verticalAlignment) {
        super(context, filePath, verticalAlignment);
    }

    public static KKApngSpan create(Context context, String path) {
        return new KKApngSpan(context, path, DynamicDrawableSpan.ALIGN_BASELINE);
    }

    /**
     * Intrinsic height is divided by 5.5 and treated as dp, so 110 becomes 20 dp before dpToPx.
     */
    @Override
    protected int getScaledHeight() {
        return dpToPx(drawable.getIntrinsicHeight() / 5.5F);
    }

    @Override
    protected int getScaledWidth() {
        return dpToPx(drawable.getIntrinsicWidth() / 5.5F);
    }

}
