/*
 * Decides, gesture by gesture, whether this horizontal list or its parent handles a drag. Every
 * event first asks the parent not to intercept. On a move, while no horizontal drag is recorded, a
 * step whose vertical distance exceeds its horizontal distance releases the parent and returns
 * false. Otherwise the gesture is marked horizontal and later moves go to the list until up or
 * cancel.
 */
package com.galmeto.meshow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galmeto.basic.widget.HorizontalListView;

public class HomeHorizontalListView extends HorizontalListView {

    public HomeHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float lastX = 0.0f;
    private float lastY = 0.0f;

    private boolean isHorizontalDrag = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action=ev.getAction();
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

                    // Example: a move of dx 3, dy 10 hands off to the parent, while dx 8, dy 2
                    // locks the gesture as horizontal. On a hand-off lastX and lastY are not
                    // updated, so the next move is measured from the older point.
                    if (diffX > 0 || diffY > 0) {
                        // 尚未横向拖动且Y方向滑动距离大于X方向时，交由父容器处理事件
                        if (!isHorizontalDrag && diffY > diffX) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                            return false;
                        }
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
                // isHorizontalDrag is cleared only on ACTION_UP or ACTION_CANCEL, not on ACTION_DOWN.
                isHorizontalDrag = false;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
