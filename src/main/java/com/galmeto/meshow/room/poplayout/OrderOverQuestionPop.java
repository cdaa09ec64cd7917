/*
 * Small focusable popup that inflates a fixed layout, optionally makes its whole content view
 * clickable, and places itself relative to an anchor view's on-screen position.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;

public class OrderOverQuestionPop extends PopupWindow {

    public OrderOverQuestionPop(Context context, View.OnClickListener onClickListener) {
        super(LayoutInflater.from(context).inflate(R.layout.order_over_question_pop, null), WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(getPopAnimationStyle());
        setFocusable(true);
        if (onClickListener != null) {
            getContentView().setOnClickListener(onClickListener);
        }
    }

    public int getPopAnimationStyle() {
        return R.style.pop_animation;
    }

    /**
     * 在某个view之下展示
     */
    public void showBelowView(View belowView, int difX, int difY) {
        // A second call while already showing is ignored, and so is a null anchor.
        if (isShowing()) {
            return;
        }
        if (belowView == null) {
            return;
        }
        int[] location = new int[2];
        belowView.getLocationOnScreen(location);
        Log.logDoTaskMsgIn("OrderOverQuestionPop", "showBelowView location[0] = " + location[0] + "  location[1] = " + location[1]+" getWidth() = "+getWidth()+" getHeight() = "+getHeight()+" difX = "+difX+ " difY = "+difY);
        // getWidth and getHeight return WRAP_CONTENT (-2), so the position works out as x + 1 +
        // difX and y - 2 + difY; for example, an anchor at (100, 400) with difX 0 and difY 50 puts
        // the popup at (101, 448).
        showAtLocation(belowView, Gravity.NO_GRAVITY, location[0] - getWidth()/2 + difX, location[1]+getHeight() + difY);
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
