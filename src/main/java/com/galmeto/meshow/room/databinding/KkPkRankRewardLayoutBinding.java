/*
 * Implements ViewBinding with a LinearLayout as its root; getRoot returns the stored rootView
 * field and binds no child views.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * PK 榜单 奖励布局
 */
public final class KkPkRankRewardLayoutBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
