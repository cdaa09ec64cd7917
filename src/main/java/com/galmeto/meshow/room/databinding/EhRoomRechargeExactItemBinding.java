/*
 * Meets the ViewBinding contract for a FrameLayout-rooted layout, and getRoot returns the view
 * kept in its single field.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EhRoomRechargeExactItemBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
