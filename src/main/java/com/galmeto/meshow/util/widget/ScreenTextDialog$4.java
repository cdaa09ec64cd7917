package com.galmeto.meshow.util.widget;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.util.Util;

class ScreenTextDialog$4 implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float curY = event.getRawY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = curY;
            break;
        case MotionEvent.ACTION_MOVE:
            // A press counts as a drag once vertical travel exceeds 10 dp. moved keeps that value
            // until the next release.
            float d = Math.abs(downY - curY);
            if (!moved) {
                if (d > Util.dpToPx(dialog.getContext(), 10.0F)) {
                    moved = true;
                } else {
                    moved = false;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            // Only the first release that is not a drag closes the dialog, and clicked is never
            // reset. Returning false lets scrolling still receive every event.
            if (!clicked) {
                if (!moved) {
                    clicked = true;
                    dialog.startHideAnimation();
                }
                moved = false;
            }
            break;
        }
        return false;
    }

    private float downY;

    private boolean clicked;

    private boolean moved;

    ScreenTextDialog dialog;

}
