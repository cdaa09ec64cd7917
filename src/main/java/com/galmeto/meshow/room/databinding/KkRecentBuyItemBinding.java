/*
 * A ViewBinding whose root is a ConstraintLayout; getRoot returns the rootView field, and the
 * class binds no child views.
 */
package com.galmeto.meshow.room.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * 最近购买子项布局
 */
public final class KkRecentBuyItemBinding implements ViewBinding {
    @NonNull
    private ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
