package com.galmeto.meshow.room.UI.vert.mgr.modifier;

import android.graphics.Color;
import android.text.TextPaint;

import com.opensource.svgaplayer.SVGADrawable;

/**
 * Puts the name of the won gift on the text slot of a box-win SVGA effect. The key "position0" is
 * the first text slot, as the server-driven text slots are named (see RoomSvgaManager).
 */
public class GiftWinSvgaModifier extends BaseSvgaModifier {
    private static final String KEY = "position0";
    private final String giftName;

    public GiftWinSvgaModifier(String giftName) {
        this.giftName = giftName;
    }

    @Override
    public void invoke(SVGADrawable svgaDrawable) {
        // A gift that is not in the gift list has no name: the slot keeps the animation's own text.
        if (giftName == null || giftName.isEmpty()) {
            return;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(32f);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        svgaDrawable.getDynamicItem().setDynamicText(giftName, textPaint, KEY);
    }
}
