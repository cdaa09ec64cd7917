/*
 * Implements ViewBinding for a RelativeLayout root; getRoot returns the rootView field, and no
 * child views are bound here.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * PK 榜单 奖励 子项layout布局
 */
public final class KkPkRankRewardItemBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
