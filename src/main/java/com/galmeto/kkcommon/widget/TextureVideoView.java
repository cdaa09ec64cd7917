package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView for video frames. It scales the frames to the video's aspect ratio (taking its
 * rotation into account): in normal mode the video fills the view and is cropped, in full-screen
 * mode the whole video fits inside the view.
 */
public class TextureVideoView extends TextureView {

    private int videoWidth;
    private int videoHeight;
    private int rotation;
    private boolean fitInside;

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Normal mode: fill the view, cropping what sticks out. Rotation in degrees. */
    public void setVideoSize(int width, int height, int rotation) {
        apply(width, height, rotation, false);
    }

    /** Full-screen mode: show the whole video inside the view. Rotation in degrees. */
    public void setFullScreenVideoSize(int width, int height, int rotation) {
        apply(width, height, rotation, true);
    }

    /** Same as {@link #setVideoSize(int, int, int)}. */
    public void adjustVideoSize(int width, int height, int rotation) {
        setVideoSize(width, height, rotation);
    }

    /** Same as {@link #setFullScreenVideoSize(int, int, int)}. */
    public void adjustFullScreenSize(int width, int height, int rotation) {
        setFullScreenVideoSize(width, height, rotation);
    }

    private void apply(int width, int height, int rotation, boolean fitInside) {
        if (this.videoWidth == width && this.videoHeight == height && this.rotation == rotation
                && this.fitInside == fitInside) {
            return;
        }
        this.videoWidth = width;
        this.videoHeight = height;
        this.rotation = rotation;
        this.fitInside = fitInside;
        updateTransform();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransform();
    }

    private void updateTransform() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        boolean swap = rotation % 180 != 0;
        float contentWidth = swap ? videoHeight : videoWidth;
        float contentHeight = swap ? videoWidth : videoHeight;
        float scaleToView = fitInside
                ? Math.min(viewWidth / contentWidth, viewHeight / contentHeight)
                : Math.max(viewWidth / contentWidth, viewHeight / contentHeight);
        float shownWidth = contentWidth * scaleToView;
        float shownHeight = contentHeight * scaleToView;

        // The texture is stretched to the view; undo that, rotate, then scale to the shown size.
        float cx = viewWidth / 2f;
        float cy = viewHeight / 2f;
        Matrix matrix = new Matrix();
        if (swap) {
            matrix.postScale(viewHeight / viewWidth, viewWidth / viewHeight, cx, cy);
        }
        matrix.postRotate(rotation, cx, cy);
        matrix.postScale(shownWidth / viewWidth, shownHeight / viewHeight, cx, cy);
        setTransform(matrix);
    }
}
