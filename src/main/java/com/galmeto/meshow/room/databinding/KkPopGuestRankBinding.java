/*
 * A ViewBinding whose root is a LinearLayout; getRoot returns the rootView field, and no child
 * views are exposed.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Guest 榜单弹窗layout布局
 */
public final class KkPopGuestRankBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
