/*
 * A ViewBinding whose root is a LinearLayout; getRoot returns the rootView field and exposes no
 * children.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

//分享弹窗 第1页
public final class KkPopSharePage1Binding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
