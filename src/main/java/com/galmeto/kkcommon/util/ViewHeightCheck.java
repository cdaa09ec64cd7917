/*
 * A view that passes every new height to RoomNavigationBarChecker and, when the height changes by
 * exactly Global.navigationBarHeight, posts a show or hide notification. Posting defers the
 * callback until after the current layout pass. In the layout editor it does nothing.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.Global;

public class ViewHeightCheck extends View {

    int cachedHeight = -1;

    public ViewHeightCheck(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isInEditMode())
            return;

        RoomNavigationBarChecker.updateScreenHeight(h);
        // 高度变化正好等于导航栏高度时，视为导航栏显示或隐藏
        int delta = oldh - h;
        // With a navigation bar height of 120, shrinking from 1920 to 1800 gives delta 120 and
        // posts notifyShow; growing back posts notifyHide.
        if (Math.abs(delta) == Global.navigationBarHeight) {
            if (delta > 0) {
                post(RoomNavigationBarChecker::notifyShow);
            } else {
                post(RoomNavigationBarChecker::notifyHide);
            }
        }
    }
}
