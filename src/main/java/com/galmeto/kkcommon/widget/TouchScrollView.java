/*
 * A scroll view that shows every touch event it handles to an optional extra listener before
 * normal scrolling, without letting that listener change the result.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可供外部监听触摸事件的滚动视图
 *
 */
public class TouchScrollView extends DistanceScrollView {
    private View.OnTouchListener selfTouchListener;

    public TouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (selfTouchListener != null) {
            // The listener's return value is ignored; scrolling always continues in the
            // superclass.
            selfTouchListener.onTouch(this, ev);
        }
        return super.onTouchEvent(ev);
    }

    public void setSelfTouchListener(View.OnTouchListener selfTouchListener) {
        this.selfTouchListener = selfTouchListener;
    }
}
