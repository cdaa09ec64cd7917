/*
 * A ViewBinding with a RelativeLayout root; getRoot returns the rootView field, with no child
 * views or inflate helpers.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 推荐房间子项布局
 */
public final class KkRecommendRoomItemBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
