/*
 * A ViewBinding whose whole layout is one TextView; getRoot returns that TextView from the
 * rootView field, binding nothing else.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * pk 右侧星 TextView
 */
public final class KkPkRightStarTextViewBinding implements ViewBinding {
    @NonNull
    private TextView rootView;

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }
}
