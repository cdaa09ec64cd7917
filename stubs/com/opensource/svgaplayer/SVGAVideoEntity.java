// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer), written from the project's calls.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A decoded animation: its view box, frame rate, frame count, images and sprites. */
public class SVGAVideoEntity {
    final float viewBoxWidth;
    final float viewBoxHeight;
    final int fps;
    final int frames;
    final Map<String, Bitmap> images;
    final List<Sprite> sprites;

    /** A layer: the image it shows and, for each frame, {alpha, x, y, width, height} in the view box. */
    static final class Sprite {
        final String imageKey;
        final List<float[]> frames;

        Sprite(String imageKey, List<float[]> frames) {
            this.imageKey = imageKey;
            this.frames = frames;
        }
    }

    SVGAVideoEntity(float viewBoxWidth, float viewBoxHeight, int fps, int frames, Map<String, Bitmap> images,
                    List<Sprite> sprites) {
        this.viewBoxWidth = viewBoxWidth;
        this.viewBoxHeight = viewBoxHeight;
        this.fps = fps;
        this.frames = frames;
        this.images = Collections.unmodifiableMap(images);
        this.sprites = Collections.unmodifiableList(sprites);
    }
}
