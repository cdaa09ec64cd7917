/*
 * Implements ViewBinding for a LinearLayout root; getRoot returns the rootView field, and no child
 * views or inflate methods exist.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 平台分红的弹窗
 */
public final class KkPlatformBonusPopBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
