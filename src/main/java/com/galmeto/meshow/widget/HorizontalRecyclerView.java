/*
 * Gives a horizontal RecyclerView control of drags that start sideways and hands vertical drags to
 * its parent. Every event first claims the gesture by asking the parent not to intercept. While
 * the gesture is not yet horizontal, a move with more vertical than horizontal travel gives the
 * parent back control and returns false. A move with horizontal travel at least equal to the
 * vertical travel locks the gesture as horizontal.
 */
package com.galmeto.meshow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {
    private float lastX = 0.0f;
    private float lastY = 0.0f;
    private boolean isHorizontalDrag = false;

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action=ev.getAction();
        // This runs before the action is examined, so even an event that a vertical move later
        // releases starts by claiming the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);

        switch (action){
            case MotionEvent.ACTION_DOWN:{
                lastX = ev.getX();
                lastY = ev.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE:{
                if (getParent() != null) {
                    float currentX = ev.getX();
                    float currentY = ev.getY();
                    final float diffX = Math.abs(currentX - lastX);
                    final float diffY = Math.abs(currentY - lastY);

                    if (diffX > 0 || diffY > 0) {
                        // 尚未横向拖动且Y方向滑动距离大于X方向时，交由父容器处理事件
                        if (!isHorizontalDrag && diffY > diffX) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                            // Returning false skips RecyclerView's own handling of this event, and
                            // lastX and lastY stay at the point before the hand-off.
                            return false;
                        }
                        // A tie with nonzero movement counts as horizontal, because only diffY >
                        // diffX hands off.
                        isHorizontalDrag = true;
                    }

                    lastX = currentX;
                    lastY = currentY;
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{
                lastX = 0.0f;
                lastY = 0.0f;
                // Drag state resets only here, on ACTION_UP or ACTION_CANCEL.
                isHorizontalDrag = false;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
