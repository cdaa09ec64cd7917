// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer), written from the project's calls.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Map;

/** A decoded animation: its view box, frame rate, frame count and images. */
public class SVGAVideoEntity {
    final float viewBoxWidth;
    final float viewBoxHeight;
    final int fps;
    final int frames;
    final Map<String, Bitmap> images;

    SVGAVideoEntity(float viewBoxWidth, float viewBoxHeight, int fps, int frames, Map<String, Bitmap> images) {
        this.viewBoxWidth = viewBoxWidth;
        this.viewBoxHeight = viewBoxHeight;
        this.fps = fps;
        this.frames = frames;
        this.images = Collections.unmodifiableMap(images);
    }
}
