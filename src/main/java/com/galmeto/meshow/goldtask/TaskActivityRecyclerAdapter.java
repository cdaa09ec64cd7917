/*
 * Activity-styled task list adapter. It passes false as the base constructor's flag, supplies
 * activity layouts for the sign-in and task rows, and creates the activity sign-in adapters used
 * inside the list.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.room.R;

public class TaskActivityRecyclerAdapter extends BaseTaskRecyclerAdapter {

    /**
     * Holds the constructor's context; all color lookups and nested adapters here use it.
     */
    private Context context2;

    public TaskActivityRecyclerAdapter(Context context) {
        super(context, false);
        this.context2 = context;
    }

    @Override
    protected View createSignInView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.task_activity_sign_in_item, parent, false);
    }

    @Override
    protected void applyTitleStyle(TextView textView) {
        if (textView != null) {
            textView.setBackgroundResource(R.color.pop_common_bg);
        }
    }

    @Override
    protected void applySubtitleStyle(TextView textView) {
        if (textView != null) {
            textView.setTextColor(ContextCompat.getColor(context2, R.color.activity_normal_text));
        }
    }

    @Override
    protected View createTaskItemView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.task_activity_task_item, parent, false);
    }

    @Override
    protected int getBackgroundColor() {
        return ContextCompat.getColor(context2, R.color.pop_common_bg);
    }

    @Override
    protected BaseTaskSignInRecyclerAdapter createTaskSignInAdapter() {
        return new TaskSignInActivityRecyclerAdapter(context2);
    }

    @Override
    protected BaseSignInRecyclerAdapter createSignInAdapter() {
        return new SignInActivityRecyclerAdapter(context2);
    }

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.setBackgroundResource(R.color.pop_common_bg);
        }
    }
}
