/*
 * Implements ViewBinding for a layout whose root is a GridView; getRoot returns the rootView field
 * as stored.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkRoomHonorGridBinding implements ViewBinding {
    @NonNull
    private GridView rootView;

    @Override
    @NonNull
    public GridView getRoot() {
        return rootView;
    }
}
