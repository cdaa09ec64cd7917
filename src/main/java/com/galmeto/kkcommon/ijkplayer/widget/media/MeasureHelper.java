/*
 * Computes the size a video render view should take. The setters store the video's width, height,
 * sample aspect ratio, rotation and aspect mode, then doMeasure turns the parent's two
 * MeasureSpecs into measuredWidth and measuredHeight, which the getters read back. The setters
 * must run before doMeasure, since it reads only the stored fields, and nothing is reset between
 * calls, so earlier values carry over.
 */
package com.galmeto.kkcommon.ijkplayer.widget.media;

import android.view.View;

/**
 * Measures a render view for the video size, sample aspect ratio, rotation and aspect mode.
 * Modes: 0 fit parent, 1 fill parent, 2 wrap content, 3 match parent, 4 16:9 fit parent,
 * 5 4:3 fit parent.
 */
final class MeasureHelper {
    static final int AR_ASPECT_FIT_PARENT = 0;
    static final int AR_ASPECT_FILL_PARENT = 1;
    static final int AR_ASPECT_WRAP_CONTENT = 2;
    static final int AR_MATCH_PARENT = 3;
    static final int AR_16_9_FIT_PARENT = 4;
    static final int AR_4_3_FIT_PARENT = 5;

    /**
     * Video frame size in pixels; until both are positive, doMeasure keeps the default size taken
     * from the specs.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Sample aspect ratio as numerator over denominator; used only when both sides are AT_MOST, in
     * the fit, fill and wrap modes, and only when both are positive.
     */
    private int videoSarNum;
    private int videoSarDen;
    /**
     * Only 90 and 270 have an effect: they swap the specs and, in the 16:9 and 4:3 modes, invert
     * the target ratio.
     */
    private int videoRotationDegree;
    private int measuredWidth;
    private int measuredHeight;
    private int aspectRatio = AR_ASPECT_FIT_PARENT;

    void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        this.videoSarNum = videoSarNum;
        this.videoSarDen = videoSarDen;
    }

    void setVideoRotation(int videoRotationDegree) {
        this.videoRotationDegree = videoRotationDegree;
    }

    void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    int getMeasuredWidth() {
        return measuredWidth;
    }

    int getMeasuredHeight() {
        return measuredHeight;
    }

    void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A quarter-turned video is laid out as if the parent were turned too, so width is
        // measured against the height spec and height against the width spec.
        if (videoRotationDegree == 90 || videoRotationDegree == 270) {
            int tmp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tmp;
        }

        // Fallback for an unknown video size: the spec size under AT_MOST or EXACTLY, the video
        // size under UNSPECIFIED.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        // Match parent ignores the video and takes both spec sizes as they are.
        if (aspectRatio == AR_MATCH_PARENT) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        } else if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

            // The aspect mode only matters here, where both sides are upper bounds; the exact-size
            // branches below always fit the plain video ratio inside.
            if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                float displayAspectRatio;
                switch (aspectRatio) {
                    case AR_16_9_FIT_PARENT:
                        displayAspectRatio = 16.0f / 9.0f;
                        if (videoRotationDegree == 90 || videoRotationDegree == 270) {
                            displayAspectRatio = 1.0f / displayAspectRatio;
                        }
                        break;
                    case AR_4_3_FIT_PARENT:
                        displayAspectRatio = 4.0f / 3.0f;
                        if (videoRotationDegree == 90 || videoRotationDegree == 270) {
                            displayAspectRatio = 1.0f / displayAspectRatio;
                        }
                        break;
                    default:
                        // Example: a 720x480 video with sample ratio 32:27 gives 1.5 * 32 / 27,
                        // about 1.78.
                        displayAspectRatio = (float) videoWidth / (float) videoHeight;
                        if (videoSarNum > 0 && videoSarDen > 0) {
                            displayAspectRatio = displayAspectRatio * videoSarNum / videoSarDen;
                        }
                        break;
                }
                // True when the picture is relatively wider than the space, e.g. 1.78 against a
                // 1080x1920 spec of 0.56.
                boolean shouldBeWider = displayAspectRatio > specAspectRatio;

                switch (aspectRatio) {
                    // Fill covers the space and lets the other side overflow: 1.78 in 1080x1920
                    // gives height 1920 and width 3413.
                    case AR_ASPECT_FILL_PARENT:
                        if (shouldBeWider) {
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        } else {
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        }
                        break;
                    // Wrap never grows past the video's own size: a 640x360 video in 1080x1920
                    // gets width min(640, 1080) = 640 and height about 360.
                    case AR_ASPECT_WRAP_CONTENT:
                        if (shouldBeWider) {
                            width = Math.min(videoWidth, widthSpecSize);
                            height = (int) (width / displayAspectRatio);
                        } else {
                            height = Math.min(videoHeight, heightSpecSize);
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                    // Fit parent and the fixed-ratio modes keep the whole picture inside: 1.78 in
                    // 1080x1920 gives width 1080 and height 607.
                    default:
                        if (shouldBeWider) {
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        } else {
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                width = widthSpecSize;
                height = heightSpecSize;
                // Ratios are compared by cross-multiplying in integers and the side too long for
                // the video ratio shrinks, e.g. a 1920x1080 video in 1080x1080 gets height 1080 *
                // 1080 / 1920 = 607.
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                // One exact side fixes that dimension; the other follows the video ratio and is
                // cut to an AT_MOST bound if there is one.
                width = widthSpecSize;
                height = width * videoHeight / videoWidth;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                height = heightSpecSize;
                width = height * videoWidth / videoHeight;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                }
            } else {
                // Neither side exact: start at the video's own size, then scale down to the height
                // bound and after that to the width bound, keeping the ratio.
                width = videoWidth;
                height = videoHeight;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                    width = height * videoWidth / videoHeight;
                }
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = width * videoHeight / videoWidth;
                }
            }
        }

        measuredWidth = width;
        measuredHeight = height;
    }
}
