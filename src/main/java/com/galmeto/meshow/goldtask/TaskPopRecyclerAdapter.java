/*
 * Pop-up-styled task list adapter. It passes true as the base constructor's flag, supplies pop
 * layouts for the sign-in and task rows, and creates the pop sign-in adapters used inside the
 * list.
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

public class TaskPopRecyclerAdapter extends BaseTaskRecyclerAdapter {

    /**
     * Holds the constructor's context; color lookups and nested adapters here use it.
     */
    private Context context3;

    public TaskPopRecyclerAdapter(Context context) {
        super(context, true);
        this.context3 = context;
    }

    @Override
    protected View createSignInView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.task_pop_sign_in_item, parent, false);
    }

    @Override
    protected void applyTitleStyle(TextView textView) {
        if (textView != null) {
            textView.setBackgroundResource(R.color.pop_common_bg);
        }
    }

    @Override
    protected void applySubtitleStyle(TextView textView) {
        // Subtitles take the pop's normal text color; null views are skipped.
        if (textView != null) {
            textView.setTextColor(ContextCompat.getColor(context3, R.color.pop_normal_text));
        }
    }

    @Override
    protected View createTaskItemView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.task_pop_task_item, parent, false);
    }

    @Override
    protected int getBackgroundColor() {
        return ContextCompat.getColor(context3, R.color.pop_common_bg);
    }

    @Override
    protected BaseTaskSignInRecyclerAdapter createTaskSignInAdapter() {
        return new TaskSignInPopRecyclerAdapter(context3);
    }

    @Override
    protected BaseSignInRecyclerAdapter createSignInAdapter() {
        return new SignInPopRecyclerAdapter(context3);
    }

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.setBackgroundResource(R.color.pop_common_bg);
        }
    }
}
