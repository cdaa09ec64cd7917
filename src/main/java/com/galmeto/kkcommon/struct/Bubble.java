/*
 * Display settings for a text bubble: text, images, colors, font, size and padding. It starts
 * visible and not selected.
 */
package com.galmeto.kkcommon.struct;

public class Bubble {
    public String bubbleName;
    public String text;
    public String bgUrl;
    public String imageUrl;

    public int textColor;
    public int bgColor;

    public int textSize;
    public String fontName;

    public int width;
    public int height;

    public int paddingLeft;
    public int paddingTop;

    public boolean visible = true;

    public boolean selected = false;
}
