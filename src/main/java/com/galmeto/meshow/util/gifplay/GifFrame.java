package com.galmeto.meshow.util.gifplay;

import android.graphics.Bitmap;

/**
 * One decoded frame of a GIF image.
 */
public class GifFrame {

    public Bitmap image;
    /** Display time of the frame in milliseconds. */
    public int delay;
    /** The frame shown after this one; the last frame points back to the first. */
    public GifFrame nextFrame;

    public GifFrame(Bitmap image, int delay) {
        this.image = image;
        this.delay = delay;
    }
}
