/*
 * Implements ViewBinding with a plain View root; getRoot hands back the rootView field unchanged,
 * typed as View.
 */
package com.galmeto.meshow.room.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkRoomGuardTopBinding implements ViewBinding {
    @NonNull
    private View rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
