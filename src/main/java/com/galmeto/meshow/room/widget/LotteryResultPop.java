/*
 * Supplies the settings for a room pop through RoomPopable. It gives a drawable background, full
 * width and height, an animation style, priority 0, no tag and position 0. Outside-touch
 * permission is left to PopUtils, and release drops the held view.
 */
package com.galmeto.meshow.room.widget;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;

public class LotteryResultPop implements RoomPopable {

    private View contentView;

    @Override
    public Drawable getBackground() {
        return ResourceUtil.getDrawableById(R.drawable.〇〇OO);
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView() {
        return contentView;
    }

    @Override
    public void release() {
        // Clears the reference so this object no longer holds the view.
        contentView = null;
    }

    @Override
    public int getHeight() {
        // MATCH_PARENT makes both dimensions fill the window.
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Passes this pop to PopUtils.isAllowed and returns its answer.
        return PopUtils.isAllowed(this);
    }

    @Override
    public boolean isShowing2() {
        // Returns true whatever the current state is.
        return true;
    }

    @Override
    public int getAnimStyle() {
        return R.style.O〇o8ooOo〇;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPosition() {
        return 0;
    }

}
