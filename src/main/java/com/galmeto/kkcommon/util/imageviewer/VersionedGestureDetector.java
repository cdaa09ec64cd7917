/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on one listener, choosing the
 * implementation by platform level. The factory builds the richest detector the SDK supports, then
 * attaches the listener, which is read only when a callback fires. The base detector follows one
 * pointer and a velocity tracker through each down, move and up sequence. The multi-touch subclass
 * updates the followed pointer and its index before delegating, and the scaling subclass passes
 * each event to a platform scale detector before handing it on. Every touch event must go through
 * onTouchEvent in order.
 */
package com.galmeto.kkcommon.util.imageviewer;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class VersionedGestureDetector {
    OnGestureListener listener;

    public static VersionedGestureDetector create(Context context, OnGestureListener listener) {
        VersionedGestureDetector detector;
        // SDK_INT below 5 gets the single-pointer detector, 5 through 7 the multi-pointer one, and
        // 8 or above the scaling one; level 7, for example, yields EclairDetector.
        if (android.os.Build.VERSION.SDK_INT < 5) {
            detector = new CupcakeDetector(context);
        } else if (Build.VERSION.SDK_INT < 8) {
            detector = new EclairDetector(context);
        } else {
            detector = new FroyoDetector(context);
        }
        // Assigning after construction works because the scale callback in FroyoDetector reads
        // this field only when a gesture fires, not in its constructor.
        detector.listener = listener;
        return detector;
    }

    public abstract boolean onTouchEvent(MotionEvent ev);

    /**
     * Return true if a scale gesture is currently in progress.
     */
    public abstract boolean isInProgress();

    /**
     * Listener which must be implemented which is used by VersionedGestureDetector to perform callbacks to any
     * implementing class which is registered to a VersionedGestureDetector via {@link
     * VersionedGestureDetector#create(Context, OnGestureListener)}.
     */
    public interface OnGestureListener {

        void onDrag(float dx, float dy);

        void onFling(float startX, float startY, float velocityX, float velocityY);

        void onScale2(float scaleFactor, float focusX, float focusY);
    }

    @SuppressWarnings("deprecation")
    private static class CupcakeDetector extends VersionedGestureDetector {

        /**
         * Position of the last event reported as a drag, or of the down event until the slop is
         * exceeded.
         */
        float lastX;
        float lastY;
        final float touchSlop;
        final float minFlingVelocity;
        private boolean isDragging;
        private VelocityTracker velocityTracker;

        public CupcakeDetector(Context context) {
            final ViewConfiguration configuration = ViewConfiguration
                    .get(context);
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            touchSlop = configuration.getScaledTouchSlop();
        }

        public boolean isInProgress() {
            return false;
        }

        /**
         * Action values are not masked here, so pointer-down and pointer-up events from extra
         * fingers match no case and count only in the subclass logic. It always returns true so
         * the caller keeps receiving the rest of the gesture.
         */
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A new tracker is obtained for each gesture and released on up or cancel.
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);

                    lastX = getEventX(ev);
                    lastY = getEventY(ev);
                    isDragging = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    final float x = getEventX(ev);
                    final float y = getEventY(ev);
                    final float dx = x - lastX, dy = y - lastY;

                    // lastX and lastY stay at the down position until dragging starts, so the
                    // distance builds up: with a slop of 8, moves of (3,4) then (6,8) from the
                    // start give 5 then 10, and the second move begins the drag.
                    if (!isDragging) {
                        // Use Pythagoras to see if drag length is larger than touch slop
                        isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                    }

                    if (isDragging) {
                        // Once dragging, the deltas are per event, since the last position moves
                        // forward right after each report.
                        listener.onDrag(dx, dy);
                        lastX = x;
                        lastY = y;

                        if (velocityTracker != null) {
                            // Besides the down event, only moves made after dragging starts feed
                            // the tracker.
                            velocityTracker.addMovement(ev);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (isDragging) {
                        if (velocityTracker != null) {
                            lastX = getEventX(ev);
                            lastY = getEventY(ev);

                            // Compute velocity in pixels per second
                            velocityTracker.addMovement(ev);
                            velocityTracker.computeCurrentVelocity(1000);

                            final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                            // If the velocity reaches minFlingVelocity, perform a fling
                            if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                                listener.onFling(lastX, lastY, -vX, -vY);
                            }
                        }
                    }

                    // Recycle Velocity Tracker
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                }
            }

            return true;
        }

        float getEventX(MotionEvent ev){
            return ev.getX();
        }

        float getEventY(MotionEvent ev){
            return ev.getY();
        }
    }

    @TargetApi(5)
    private static class EclairDetector extends CupcakeDetector {
        /**
         * activePointerId is the id of the finger being followed. activePointerIndex is its index
         * within the current event and is recomputed for every event before the base class reads
         * coordinates.
         */
        private static final int INVALID_POINTER_ID = -1;
        private int activePointerId = INVALID_POINTER_ID;
        private int activePointerIndex = 0;

        public EclairDetector(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId = ev.getPointerId(0);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    activePointerId = INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Reads which pointer lifted from the action's index bits; an index of 1 in
                    // bits 8 to 15 yields pointerIndex 1.
                    final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // Only two pointers are considered: if the lifted active pointer was index
                        // 0 the other is 1, otherwise 0. Resetting lastX and lastY to the new
                        // pointer keeps the next move from jumping by the distance between the
                        // fingers.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        activePointerId = ev.getPointerId(newPointerIndex);
                        lastX = ev.getX(newPointerIndex);
                        lastY = ev.getY(newPointerIndex);
                    }
                    break;
            }

            // With no active pointer, as after up or cancel, id 0 is looked up. findPointerIndex
            // gives -1 when the id is absent, and getEventX and getEventY then fall back to the
            // first pointer through their catch.
            activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
            return super.onTouchEvent(ev);
        }

        @Override
        float getEventX(MotionEvent ev){
            try {
                return ev.getX(activePointerIndex);
            } catch (Exception e) {
                return ev.getX();
            }
        }

        @Override
        float getEventY(MotionEvent ev){
            try {
                return ev.getY(activePointerIndex);
            } catch (Exception e) {
                return ev.getY();
            }
        }
    }

    @TargetApi(8)
    private static class FroyoDetector extends EclairDetector {

        private final ScaleGestureDetector mDetector;

        public FroyoDetector(Context context) {
            super(context);

            ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Returning true marks the event handled, so the next reported scale factor is
                    // relative to this event rather than built up from earlier ones.
                    listener.onScale2(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    // NO-OP
                }
            };

            mDetector = new ScaleGestureDetector(context, mScaleListener);
        }

        @Override
        public boolean isInProgress() {
            return mDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees every event first, and the same event then drives drag and
            // fling, so a pinch can also report drag deltas for the followed finger.
            mDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }

    }
}
