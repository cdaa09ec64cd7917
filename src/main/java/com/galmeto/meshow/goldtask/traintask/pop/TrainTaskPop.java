/*
 * Shows a full-width sheet of fixed height that hosts a BaseTaskUI and closes itself from two UI
 * callbacks. Which callback closed it is kept in autoDismissed and reported by canAutoDismiss():
 * the train action sets it false, and opening the password page sets it true. The view is inflated
 * once and cached for the life of the instance.
 */
package com.galmeto.meshow.goldtask.traintask.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.IPopAutoDissmissParent;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.goldtask.traintask.BaseTaskUI;
import com.galmeto.meshow.room.R;

public class TrainTaskPop extends RoomPopableWithWindow implements IPopAutoDissmissParent {
    private View rootView;
    private BaseTaskUI taskUI;
    /**
     * Starts false, so canAutoDismiss() is false until the password page callback runs.
     */
    private boolean autoDismissed;

    private Context context;
    private int popWidth;

    public TrainTaskPop(Context context){
        this.context = context;
        // The cast needs the context to be an Activity; any other Context throws
        // ClassCastException here.
        popWidth = (int) (Util.getWindowTopInset((Activity) context) * Global.density);
    }

    @Override
    public int getAnimStyle() {
        return R.style.popAnimStyle;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(392.0F);
    }

    @Override
    public int getWidth() {
        return -1;
    }

    @Override
    public int getPosition() {
        return Gravity.NO_GRAVITY;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public View getView() {
        // The view is built once, and onActivityDestroyed() reloads only on that first build. Later shows return the
        // same root without refreshing.
        if (rootView != null) {
            return rootView;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.trainTaskLayout, null);
        taskUI = new BaseTaskUI(context, rootView) {
            @Override
            public void onTrainAction() {
                // In both callbacks the flag is set before the dismiss call, so it already holds
                // the new value if canAutoDismiss() is read while the window closes.
                autoDismissed = false;
                if (getPopWindow() != null) {
                    getPopWindow().dismiss();
                }
            }

            @Override
            public void onPasswordPageOpened() {
                autoDismissed = true;
                if (getPopWindow() != null) {
                    // getPopWindow() can be null when no window is attached, so the dismiss is
                    // guarded.
                    getPopWindow().dismiss();
                }
            }
        };
        taskUI.onActivityDestroyed();
        return rootView;
    }

    @Override
    public String getTag() {
        return "630";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean canAutoDismiss() {
        return autoDismissed;
    }

}
