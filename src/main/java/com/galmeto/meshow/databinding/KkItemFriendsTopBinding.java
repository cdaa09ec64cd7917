/*
 * Wraps a layout rooted in a BLConstraintLayout; getRoot returns that root typed, so callers need
 * no cast.
 */
package com.galmeto.meshow.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLConstraintLayout;

public final class KkItemFriendsTopBinding implements ViewBinding {
  @NonNull
  private BLConstraintLayout rootView;

  @Override
  @NonNull
  public BLConstraintLayout getRoot() {
    return rootView;
  }
}
