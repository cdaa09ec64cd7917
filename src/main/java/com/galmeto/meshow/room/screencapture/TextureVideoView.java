/*
 * Sizes and rotates video frames through setTransform so the stream keeps its aspect ratio instead
 * of stretching to the view. Both methods normalise the rotation and swap view width and height
 * for 90 or 270 before computing per-axis scales. The matrix first maps the view-filling frame to
 * the video's pixel size and then scales uniformly about the centre; fitVideoInside takes the
 * smaller scale and leaves bars, cropVideoToFill the larger and crops.
 */
package com.galmeto.meshow.room.screencapture;

import android.content.Context;
import android.graphics.Matrix;
import android.view.TextureView;

public class TextureVideoView
        extends TextureView {
    public TextureVideoView(Context context) {
        super(context);
    }

    /**
     * Example: a 1080x1920 view with 1920x1080 video at rotation 0 gives scaleX 0.5625 and scaleY
     * 1.78, so 0.5625 wins and the picture is 1080x607.5, centred with bars above and below.
     */
    public void fitVideoInside(int videoWidth, int videoHeight, int rotate) {
        // Adding 360 first turns -90 into 270 before the modulo.
        int rotation = (rotate+360) % 360;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if ((rotation == 90) || (rotation == 270)) {
            viewWidth = getHeight();
            viewHeight = getWidth();
        }
        float scaleX = viewWidth / (float) videoWidth;
        float scaleY = viewHeight / (float) videoHeight;
        Matrix txform = new Matrix();
        txform.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
        txform.preScale((float)videoWidth / getWidth(), (float)videoHeight / getHeight());
        if (scaleX >= scaleY) {
            txform.postScale(scaleY, scaleY, getWidth() / 2, getHeight() / 2);
        } else {
            txform.postScale(scaleX, scaleX, getWidth() / 2, getHeight() / 2);
        }
        if (rotation > 0) {
            txform.postRotate(rotation, getWidth() / 2, getHeight() / 2);
        }
        setTransform(txform);
        postInvalidate();
    }

    /**
     * Same example as fitVideoInside: max picks 1.78, so the picture becomes about 3413x1920 and
     * its sides are cut off.
     */
    public void cropVideoToFill(int videoWidth, int videoHeight, int rotate) {
        int rotation = (rotate+360) % 360;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if ((rotation == 90) || (rotation == 270)) {
            viewWidth = getHeight();
            viewHeight = getWidth();
        }
        float scaleX = viewWidth / (float) videoWidth;
        float scaleY = viewHeight / (float) videoHeight;
        Matrix txform = new Matrix();
        float max = Math.max(scaleX, scaleY);
        txform.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
        txform.preScale((float)videoWidth / getWidth(), (float)videoHeight / getHeight());
        txform.postScale(max, max, getWidth() / 2, getHeight() / 2);
        if (rotation > 0) {
            txform.postRotate(rotation, getWidth() / 2, getHeight() / 2);
        }
        setTransform(txform);
        postInvalidate();
    }
}
