/*
 * View binding for a layout whose root is a RelativeLayout; getRoot returns the stored root view.
 */
package com.galmeto.kkpush.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkPushPreviewFragmentBinding implements ViewBinding {

    @NonNull
    private RelativeLayout rootView;

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
