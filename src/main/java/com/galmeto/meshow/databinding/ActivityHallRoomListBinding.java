/*
 * Implements ViewBinding by holding one ConstraintLayout field and returning that field from
 * getRoot, exposing no other child views.
 */
package com.galmeto.meshow.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityHallRoomListBinding implements ViewBinding {
    @NonNull
    private ConstraintLayout rootLayout;


    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
