/*
 * Holds one piece of a breaking-news line: either a text run with its colour and measured width,
 * or a bitmap scaled to 14 dp high. Spacer items are bitmap-typed placeholders with no content
 * that the view skips, and updateBitmap can later fill one in place.
 */
package com.galmeto.meshow.room.breakingnews;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Util;

public class BufferDrawItem {

    public boolean isSpacer = false;

    public enum Type {
        Bitmap,
        Text
    }

    /**
     * Only valid for text items, since content is cast to String.
     */
    public void measureWidth(Paint paint) {
        this.width = (int) paint.measureText((String) this.content);
    }

    public static final int WHITE_COLOR = Color.parseColor("#ffffff");
    public static final int GOLD_COLOR = Color.parseColor("#FFD630");
    public Type type;

    /**
     * -1 is 0xFFFFFFFF, opaque white as an ARGB int, until a text factory sets a colour.
     */
    public int color = -1;

    public BufferDrawItem(Type type) {
        this.type = type;
    }

    public Object content;
    public int width;
    public int height;

    public static BufferDrawItem createBitmapItem(Bitmap bitmap) {
        BufferDrawItem item = new BufferDrawItem(Type.Bitmap);
        item.height = Util.dpToPx(KKCommonApplication.getInstance(), 14f);
        // Keeps the aspect ratio: a 60x30 bitmap with a 28 px target height gets width 60*28/30 =
        // 56 px. The source height must not be zero.
        item.width = (int) (1f * bitmap.getWidth() * item.height / bitmap.getHeight());
        item.content = bitmap;
        return item;
    }

    public static BufferDrawItem updateBitmap(BufferDrawItem preItem, Bitmap bitmap) {
        // A null bitmap leaves the item unchanged, so a spacer stays a spacer and is still
        // skipped.
        if (bitmap != null) {
            preItem.isSpacer = false;
            preItem.height = Util.dpToPx(KKCommonApplication.getInstance(), 14f);
            preItem.width = (int) (1f * bitmap.getWidth() * preItem.height / bitmap.getHeight());
            preItem.content = bitmap;
        }
        return preItem;
    }

    public static BufferDrawItem createSpacer() {
        BufferDrawItem item = new BufferDrawItem(Type.Bitmap);
        item.isSpacer = true;
        return item;
    }

    public static BufferDrawItem createTextItem(String text, Paint paint, int color) {
        BufferDrawItem item = new BufferDrawItem(Type.Text);
        item.content = text;
        item.measureWidth(paint);
        item.color = color;
        return item;
    }

    public static BufferDrawItem createWhiteText(String text, Paint paint) {
        return createTextItem(text, paint, WHITE_COLOR);
    }

    public static BufferDrawItem createHighlightText(String text, Paint paint, boolean gold) {
        return createTextItem(text, paint, gold ? GOLD_COLOR : WHITE_COLOR);
    }
}
