/*
 * Keeps three matrices in step to draw the image: baseMatrix fits the drawable into the view,
 * suppMatrix holds the user's zoom and pan, and drawMatrix is their product, which is handed to
 * setImageMatrix. Touch events go to both a GestureDetector (taps, long press, double tap) and the
 * scale-drag detector, whose callbacks onDrag, onFling and onScale2 change suppMatrix. Every
 * change to suppMatrix ends in checkAndApply, which pulls the image back inside the view before
 * drawing. A new image or a new view size rebuilds the fit and drops any zoom.
 */
package com.galmeto.kkcommon.util.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * ImageView that shows its image fitted to the view and lets the user pinch (1x to 3x), drag,
 * fling and double-tap (fit, 2x) it. Taps and long presses go to the view's click and long-click
 * listeners. While the image is zoomed and not at the edge being dragged to, the parent (such
 * as a HackyViewPager) is kept from taking the gesture.
 */
public class PhotoView extends ImageView implements VersionedGestureDetector.OnGestureListener {

    /**
     * Scales are relative to the fitted image, since getScale reads suppMatrix alone; 1 shows the
     * whole image.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Scratch array for getScale, reused on each call.
     */
    private final float[] values = new float[9];

    private VersionedGestureDetector scaleDragDetector;
    private GestureDetector gestureDetector;
    private OverScroller scroller;
    /**
     * The pending fling step; cancelFling removes it and clears the field.
     */
    private Runnable flingRunnable;

    /**
     * The bitmap the callers handed over as the full image; kept with the view.
     */
    private Bitmap sourceBitmap;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Goes to super directly because this class's setScaleType ignores every call.
        super.setScaleType(ScaleType.MATRIX);
        scroller = new OverScroller(context);
        // This view is passed as the listener, so its onDrag, onFling and onScale2 are the
        // callbacks.
        scaleDragDetector = VersionedGestureDetector.create(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // The 0.01 margin absorbs float drift: at 1.0 the target is 2, while at 1.995, 2.0
                // or 3.0 the target is 1.
                float target = scale < MID_SCALE - 0.01f ? MID_SCALE : MIN_SCALE;
                zoomTo(target, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    public void cacheBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view always draws through its own matrix.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image drops any zoom and pan and is fitted again.
        resetMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so a resize rebuilds baseMatrix and resets the zoom.
        resetMatrix();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the fling so its runnable stops posting itself once the view is detached.
        cancelFling();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no image there is nothing to move, so the default ImageView handling applies.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancelFling();
            ViewParent parent = getParent();
            if (parent != null) {
                // Claims the gesture at its start; onDrag hands it back when the image sits at an
                // edge.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Both detectors see every event; the gesture detector goes first.
        gestureDetector.onTouchEvent(event);
        scaleDragDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A pinch may shrink the image to 0.5, but on release it grows back to the fit, zoomed
        // around the view centre.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < MIN_SCALE) {
            zoomTo(MIN_SCALE, getWidth() / 2f, getHeight() / 2f);
        }
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Movement during a pinch is handled by onScale2, so a drag is ignored then.
        if (scaleDragDetector.isInProgress()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndApply();
        // Hand the gesture to the parent when the image cannot move further that way.
        RectF rect = getDisplayRect();
        // The 0.5 px tolerance absorbs rounding. atLeft means the image's left edge is already
        // showing while the finger moves right.
        boolean atLeft = rect.left >= -0.5f && dx > 0;
        boolean atRight = rect.right <= getWidth() + 0.5f && dx < 0;
        ViewParent parent = getParent();
        // Only a mostly horizontal move is released to the parent, so vertical drags at a side
        // edge stay here.
        if (parent != null && (atLeft || atRight) && Math.abs(dx) > Math.abs(dy)) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        int viewW = getWidth();
        int viewH = getHeight();
        // The scroller works with the view's offset into the image, so a rect.left of -200 gives a
        // start of 200.
        final int startXi = Math.round(-rect.left);
        final int startYi = Math.round(-rect.top);
        int minX, maxX, minY, maxY;
        // For a 1500 px wide image in a 1000 px view, x may range over 0 to 500. An image no wider
        // than the view is pinned at its start.
        if (viewW < rect.width()) {
            minX = 0;
            maxX = Math.round(rect.width() - viewW);
        } else {
            minX = maxX = startXi;
        }
        if (viewH < rect.height()) {
            minY = 0;
            maxY = Math.round(rect.height() - viewH);
        } else {
            minY = maxY = startYi;
        }
        // The range is pinned on both axes only when the image fits the view both ways, so there
        // is nothing to fling.
        if (startXi == maxX && startYi == maxY && minX == maxX && minY == maxY) {
            return;
        }
        cancelFling();
        // Velocities are negated because the offset grows as the image moves left. An overshoot of
        // 0 stops the fling at the edges.
        scroller.fling(startXi, startYi, Math.round(-velocityX), Math.round(-velocityY), minX, maxX, minY, maxY, 0, 0);
        flingRunnable = new Runnable() {
            int lastX = startXi;
            int lastY = startYi;

            @Override
            public void run() {
                if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                    return;
                }
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();
                // Moves by the change in offset since the last frame, in the opposite sign. An
                // offset going from 200 to 230 shifts the image by -30.
                suppMatrix.postTranslate(lastX - x, lastY - y);
                checkAndApply();
                lastX = x;
                lastY = y;
                // Reposts itself each frame until the scroller reports that it has finished.
                postOnAnimation(this);
            }
        };
        postOnAnimation(flingRunnable);
    }

    @Override
    public void onScale2(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Blocks growing at 3x and shrinking at 0.5x. Example: at 2.8 with factor 1.2 the target
        // 3.36 is clamped to 3, so the applied factor is 3 / 2.8 ≈ 1.07.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            float target = Math.max(MIN_SCALE / 2, Math.min(MAX_SCALE, scale * scaleFactor));
            float factor = target / scale;
            suppMatrix.postScale(factor, factor, focusX, focusY);
            checkAndApply();
        }
    }

    public float getScale() {
        // Every postScale uses equal x and y factors, so the x scale stands for both.
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // The factor is relative to the current scale: from 2 to 1 it is 0.5.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndApply();
    }

    private void cancelFling() {
        if (flingRunnable != null) {
            removeCallbacks(flingRunnable);
            flingRunnable = null;
        }
        // Also stops the scroller when no runnable is pending.
        scroller.forceFinished(true);
    }

    private void resetMatrix() {
        // ImageView's constructor may set the image before this class's fields are ready.
        if (scroller == null) {
            return;
        }
        // Clears the user's zoom and pan before the fit is rebuilt.
        suppMatrix.reset();
        updateBaseMatrix();
        checkAndApply();
    }

    /**
     * Fits the drawable into the view, centred, keeping its aspect ratio.
     */
    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no size yet, or no intrinsic size, baseMatrix stays the identity.
        if (d == null || viewW <= 0 || viewH <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewW, viewH);
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    /**
     * Keeps the image on screen: centred on an axis where it is smaller than the view, otherwise
     * with no gap at the edges.
     */
    private void checkAndApply() {
        RectF rect = getDisplayRect();
        if (rect.isEmpty()) {
            setImageMatrix(getDrawMatrix());
            return;
        }
        float viewW = getWidth();
        float viewH = getHeight();
        float dx = 0;
        float dy = 0;
        if (rect.height() <= viewH) {
            // With a view 1000 px tall and an image 600 px tall at top 50, dy = 200 - 50 = 150,
            // which moves the top to 200.
            dy = (viewH - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewH) {
            dy = viewH - rect.bottom;
        }
        if (rect.width() <= viewW) {
            dx = (viewW - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewW) {
            dx = viewW - rect.right;
        }
        // The correction goes into suppMatrix, so it stays in place for later gestures.
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        // suppMatrix comes after baseMatrix, so its focus points and translations are in view
        // pixels.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            displayRect.setEmpty();
            return displayRect;
        }
        // displayRect is one shared object that is refilled on each call, so read it before
        // calling again.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }
}
