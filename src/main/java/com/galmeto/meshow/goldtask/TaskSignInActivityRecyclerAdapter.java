/*
 * Activity-themed resource provider for the sign-in strip inside the task list; the base adapter
 * asks it for backgrounds and the default text color.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.galmeto.meshow.room.R;

public class TaskSignInActivityRecyclerAdapter extends BaseTaskSignInRecyclerAdapter {


    public TaskSignInActivityRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getProgressBackground(boolean hasSignedAll, boolean isFrontDay) {
        int progressRes = R.drawable.sign_in_activity_item_bg;
        if (hasSignedAll && !isFrontDay) {
            progressRes = R.drawable.sign_in_activity_item_highlight_bg;
        }
        return progressRes;
    }

    @Override
    protected int getDefaultBackground() {
        return  R.drawable.sign_in_activity_item_selected_bg;
    }

    @Override
    protected int getBaseBackground() {
        return R.drawable.sign_in_activity_item_bg;
    }

    @Override
    protected int getMakeUpBackground() {
        return R.drawable.task_sign_in_activity_make_up_bg;
    }

    @Override
    protected int getDefaultTextColor() {
        return  ContextCompat.getColor(context,R.color.activity_normal_text);
    }
}
