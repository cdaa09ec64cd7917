/*
 * Implements ViewBinding with a BLLinearLayout root, kept in the private field rootView and
 * returned by getRoot.
 */
package com.galmeto.meshow.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLLinearLayout;

public final class KkFriendTaskListItemBinding implements ViewBinding {
  @NonNull
  private BLLinearLayout rootView;

  @Override
  @NonNull
  public BLLinearLayout getRoot() {
    return rootView;
  }
}
