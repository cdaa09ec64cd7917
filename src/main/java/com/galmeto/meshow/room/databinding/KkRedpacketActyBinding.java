/*
 * Implements ViewBinding with a RelativeLayout root; getRoot returns the rootView field, and no
 * child views are exposed.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 红包活动布局
 */
public final class KkRedpacketActyBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
