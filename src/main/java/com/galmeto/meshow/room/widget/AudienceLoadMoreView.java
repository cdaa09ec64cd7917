/*
 * Supplies the footer for a BaseRecyclerViewAdapterHelper list. It inflates one footer layout and
 * returns its child views for the loading, load-end, load-fail and load-complete states, which the
 * library switches between as loading progresses.
 */
package com.galmeto.meshow.room.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galmeto.meshow.room.R;

public class AudienceLoadMoreView extends BaseLoadMoreView {
    @NonNull
    @Override
    public View getRootView(@NonNull ViewGroup parent) {
        // attachToRoot is false, so the footer is not added to the parent here. The adapter places
        // it in the list itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.kk_audience_recycle_view_foot, parent, false);
    }

    @NonNull
    @Override
    public View getLoadingView(@NonNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_loading_view);
    }

    @NonNull
    @Override
    public View getLoadEndView(@NonNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_end_view);
    }

    @NonNull
    @Override
    public View getLoadFailView(@NonNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_fail_view);
    }

    @NonNull
    @Override
    public View getLoadComplete(@NonNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_complete_view);
    }
}
