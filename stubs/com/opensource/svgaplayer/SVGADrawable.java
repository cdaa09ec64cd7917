// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer), written from the project's calls.
// The drawable keeps the animation, its replacement entity and the current frame, and reports the
// animation's view box as its size. While the animation is not cleared it draws each sprite's image
// at its current frame's layout and alpha, the view box scaled to its bounds; the rest of a renderer's
// work (transforms, masks, vector shapes, the replacement texts and images) it does not do.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;
    private int currentFrame;
    private boolean cleared = true;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    public SVGADynamicEntity getDynamicItem() {
        return dynamicItem;
    }

    SVGAVideoEntity videoItem() {
        return videoItem;
    }

    void setCurrentFrame(int frame) {
        if (currentFrame != frame || cleared) {
            currentFrame = frame;
            cleared = false;
            invalidateSelf();
        }
    }

    void setCleared(boolean cleared) {
        if (this.cleared != cleared) {
            this.cleared = cleared;
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return videoItem == null ? -1 : (int) videoItem.viewBoxWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return videoItem == null ? -1 : (int) videoItem.viewBoxHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        if (cleared || videoItem == null) {
            return;
        }
        float sx = getBounds().width() / videoItem.viewBoxWidth;
        float sy = getBounds().height() / videoItem.viewBoxHeight;
        Paint paint = new Paint();
        for (SVGAVideoEntity.Sprite sprite : videoItem.sprites) {
            Bitmap image = videoItem.images.get(sprite.imageKey);
            if (image == null || sprite.frames.isEmpty()) {
                continue;
            }
            float[] f = sprite.frames.get(Math.min(currentFrame, sprite.frames.size() - 1));
            paint.setAlpha(Math.round(Math.max(0f, Math.min(1f, f[0])) * 255));
            float left = getBounds().left + f[1] * sx;
            float top = getBounds().top + f[2] * sy;
            canvas.drawBitmap(image, null, new RectF(left, top, left + f[3] * sx, top + f[4] * sy), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
