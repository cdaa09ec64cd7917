/*
 * Base for runway items: holds a white anti-aliased 12dp text paint and works out how far down a
 * bitmap sits inside a row.
 */
package com.galmeto.meshow.room.runway;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Util;

public abstract class BaseRunwayItem {

    public static final float ITEM_HEIGHT = Global.density * 29;

    public int[] colors;
    private final Context context;
    protected final TextPaint textPaint;
   public long timestamp;
    public BaseRunwayItem(Context context) {
        this.context = context;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(Util.dpToPx2(12.0F));
    }

    /**
     * Centers the bitmap in a 24dp band (28dp minus 2dp top and bottom) below a 2dp margin. At
     * density 2, a 40px bitmap gets 4 + (48 - 40) / 2 = 8px. A null bitmap, or one at least as
     * tall as the band, gets 2dp.
     */
    protected float calcTopOffset(Bitmap bitmap) {
        if (bitmap == null) {
            return Global.density * 2;
        }
        float height = bitmap.getHeight();
        float aspectHeight = Global.density * 28 - Global.density * 2 * 2;
        if (aspectHeight > height) {
            return (Global.density * 2) + (aspectHeight - height) / 2;
        } else {//default 2dp
            return Global.density * 2;
        }
    }
}
