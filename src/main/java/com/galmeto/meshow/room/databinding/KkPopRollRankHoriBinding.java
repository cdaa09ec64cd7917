/*
 * Implements ViewBinding for a LinearLayout root; getRoot returns the rootView field, and no child
 * views are bound here.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * roll房排行榜 -横屏
 */
public final class KkPopRollRankHoriBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
