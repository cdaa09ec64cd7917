/*
 * Implements ViewBinding by holding one RelativeLayout field and returning that field from
 * getRoot, exposing no other views.
 */
package com.galmeto.meshow.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EhActivityProfileBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootLayout;


    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootLayout;
    }
}
