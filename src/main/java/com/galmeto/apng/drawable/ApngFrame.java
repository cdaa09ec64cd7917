package com.galmeto.apng.drawable;

import android.graphics.Rect;

/**
 * One frame of an APNG: its region on the canvas, how long it shows, how it is blended and
 * disposed, and its image as a self-contained PNG.
 */
public class ApngFrame {

    static final int DISPOSE_NONE = 0;
    static final int DISPOSE_BACKGROUND = 1;
    static final int DISPOSE_PREVIOUS = 2;

    static final int BLEND_SOURCE = 0;
    static final int BLEND_OVER = 1;

    final int x;
    final int y;
    final int width;
    final int height;
    final int delay;
    final int disposeOp;
    final int blendOp;
    final byte[] png;

    ApngFrame(int x, int y, int width, int height, int delay, int disposeOp, int blendOp, byte[] png) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.delay = delay;
        this.disposeOp = disposeOp;
        this.blendOp = blendOp;
        this.png = png;
    }

    /**
     * Display time in milliseconds.
     */
    public int getDelay() {
        return delay;
    }

    /**
     * Region of the canvas that the frame covers.
     */
    public Rect getFrameRect() {
        return new Rect(x, y, x + width, y + height);
    }
}
