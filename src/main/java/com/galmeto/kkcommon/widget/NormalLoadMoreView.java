/*
 * Builds the footer row for a BaseLoadMoreView adapter and hands back the child view for each load
 * state. getRootView adds four children in a fixed order, and the state constants are their
 * indexes. This lets child() fetch each one by position from the holder's item view. The base
 * class decides which of them is visible.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Load-more footer for list adapters: a spinner while loading, a short line once everything is
 * loaded, and a retry icon when loading failed (tapping the footer retries).
 */
public class NormalLoadMoreView extends BaseLoadMoreView {

    /**
     * These values are child indexes in getRootView. Reordering the addView calls there without
     * updating them would show the wrong view for a state.
     */
    private static final int LOADING = 0;
    private static final int COMPLETE = 1;
    private static final int END = 2;
    private static final int FAIL = 3;

    @Override
    public View getRootView(ViewGroup parent) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        // The footer has a fixed height of 48 dp and fills the width.
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        int spinner = (int) (24 * density);
        root.addView(new ProgressBar(context), new FrameLayout.LayoutParams(spinner, spinner, Gravity.CENTER));

        // Zero-size placeholder at index 1. The complete state therefore shows nothing visible.
        root.addView(new View(context), new FrameLayout.LayoutParams(0, 0));

        View endLine = new View(context);
        endLine.setBackgroundColor(Color.LTGRAY);
        // The line is at least one pixel tall. Example: density 0.75 truncates to 0, which is
        // raised to 1.
        root.addView(endLine, new FrameLayout.LayoutParams((int) (40 * density), Math.max(1, (int) density), Gravity.CENTER));

        ImageView retry = new ImageView(context);
        retry.setImageResource(android.R.drawable.ic_popup_sync);
        root.addView(retry, new FrameLayout.LayoutParams(spinner, spinner, Gravity.CENTER));
        return root;
    }

    private static View child(BaseViewHolder holder, int index) {
        // Expects itemView to be the FrameLayout built by getRootView, since the index lookup
        // relies on its child order.
        return ((ViewGroup) holder.itemView).getChildAt(index);
    }

    @Override
    public View getLoadingView(BaseViewHolder holder) {
        return child(holder, LOADING);
    }

    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        return child(holder, COMPLETE);
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        return child(holder, END);
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        return child(holder, FAIL);
    }
}
