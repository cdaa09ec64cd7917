package com.galmeto.kkcommon.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns the touch events of a draggable view into drag callbacks. Positions are raw screen
 * coordinates, so they stay right while the view itself moves. A touch that never moved past the
 * touch slop counts as a click on the view.
 */
public class TouchProxy {

    /** Drag callbacks, positions in screen pixels. */
    public interface OnTouchEventListener {
        void onTouchDown(int x, int y);

        /** The finger moved by {@code dx}, {@code dy} since the last call. */
        void onTouchMove(int x, int y, int dx, int dy);

        void onTouchUp(int x, int y);

        /** The finger went up without having moved past the touch slop. */
        void onTouchClick(int x, int y);
    }

    private final OnTouchEventListener listener;
    private int downX;
    private int downY;
    private int lastX;
    private int lastY;
    private boolean dragging;

    public TouchProxy(OnTouchEventListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View v, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                listener.onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
                        dragging = true;
                        lastX = x;
                        lastY = y;
                    }
                } else {
                    listener.onTouchMove(x, y, x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    v.performClick();
                    listener.onTouchClick(x, y);
                }
                listener.onTouchUp(x, y);
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.onTouchUp(x, y);
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
