/*
 * Supplies the pop-up variant's drawables and text colour to BaseTaskSignInRecyclerAdapter, which
 * decides when each hook is called; this class only maps item states to the task_sign_in_pop
 * resources.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.galmeto.meshow.room.R;

/**
 * 任务：签到列表适配器
 */
public class TaskSignInPopRecyclerAdapter extends BaseTaskSignInRecyclerAdapter {

    public TaskSignInPopRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getProgressBackground(boolean isPattern, boolean isPreviousPattern) {
        // The progress drawable is used only when isPattern is true and isPreviousPattern is
        // false. For example, (true, false) gives the progress drawable. Both (true, true) and any
        // call with isPattern false fall back to the plain item drawable, the same one
        // getBaseBackground returns.
        if (isPattern && !isPreviousPattern) {
            return R.drawable.task_sign_in_pop_progress_bg;
        }
        return R.drawable.task_sign_in_pop_item_bg;
    }

    @Override
    protected int getDefaultBackground() {
        return R.drawable.task_sign_in_pop_default_bg;
    }

    @Override
    protected int getBaseBackground() {
        return R.drawable.task_sign_in_pop_item_bg;
    }

    @Override
    protected int getMakeUpBackground() {
        return R.drawable.task_sign_in_pop_make_up_bg;
    }

    @Override
    protected int getDefaultTextColor() {
        return ContextCompat.getColor(context, R.color.task_sign_in_pop_default_text);
    }
}
