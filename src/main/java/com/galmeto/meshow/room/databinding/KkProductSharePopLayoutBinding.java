/*
 * A ViewBinding whose root is a LinearLayout; getRoot returns the rootView field, with no child
 * view fields declared.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 商品分享的弹窗样式
 */
public final class KkProductSharePopLayoutBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
