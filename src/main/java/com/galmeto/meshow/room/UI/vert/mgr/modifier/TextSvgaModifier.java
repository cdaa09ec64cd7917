/*
 * Sets dynamic text on an SVGA animation. The constructor truncates the text, normalizes the color
 * and scales the size, and invoke applies them through a TextPaint.
 */
package com.galmeto.meshow.room.UI.vert.mgr.modifier;

import android.graphics.Color;
import android.text.TextPaint;

import com.galmeto.kkcommon.util.Util;
import com.opensource.svgaplayer.SVGADrawable;

public class TextSvgaModifier extends BaseSvgaModifier {
    private final String truncatedText;
    int color;
    private final int textSize;
    private final String ellipsis;

    public TextSvgaModifier(String text, String ellipsis, int fontSize, String color, int maxLength) {
        // 1. 截断文本
        String textAfter2Utf8 = Util.truncateText(text, maxLength + 1);
        this.truncatedText = textAfter2Utf8;
        // 2. 准备其他参数
        this.ellipsis = ellipsis;
        // "#FF0000" and "FF0000" both parse to the same color. Color.parseColor throws
        // IllegalArgumentException for text it cannot parse.
        if (color.startsWith("#")) {
            this.color = Color.parseColor(color);
        } else {
            this.color = Color.parseColor("#"+color);
        }
        // The stored size is double the given font size, so 12 becomes a TextPaint size of 24
        // pixels.
        this.textSize = fontSize * 2;
    }

    @Override
    public void invoke(SVGADrawable svgaDrawable) {
        // 1. 创建画笔
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);

        // 2. 将截断文本设置到构造时传入的 key 上
        svgaDrawable.getDynamicItem().setDynamicText(truncatedText, textPaint, ellipsis);
    }
}
