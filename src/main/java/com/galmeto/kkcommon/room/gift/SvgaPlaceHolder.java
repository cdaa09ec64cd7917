package com.galmeto.kkcommon.room.gift;

import java.io.Serializable;

/**
 * A dynamic slot of an SVGA animation: a picture or a text put into the slot named after the
 * holder's position in its list ("position0", "position1", ...).
 */
public class SvgaPlaceHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_PIC = 1;

    public static final int TYPE_TXT = 2;

    /**
     * {@link #TYPE_PIC} or {@link #TYPE_TXT}.
     */
    public int type;

    /**
     * Picture URL or text of the slot.
     */
    public String value;

    /**
     * Text size and colour (with or without a leading #) of a text slot.
     */
    public int textSize;

    public String textColor;

    /**
     * Longest text shown before it is cut with an ellipsis.
     */
    public int showLength;

    /**
     * Corner radius in dp of a picture slot; 0 for square corners.
     */
    public int radius;

    /**
     * Size a picture is loaded at; 0 keeps its own size.
     */
    public int width;

    public int height;

    public static SvgaPlaceHolder newPicHolder(String url, int radius, int width, int height) {
        SvgaPlaceHolder holder = new SvgaPlaceHolder();
        holder.type = TYPE_PIC;
        holder.value = url;
        holder.radius = radius;
        holder.width = width;
        holder.height = height;
        return holder;
    }
}
