/*
 * Implements ViewBinding by holding one LinearLayout field and returning that field from getRoot,
 * exposing no other views.
 */
package com.galmeto.meshow.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EhNewsSystemItemBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootLayout;


    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
