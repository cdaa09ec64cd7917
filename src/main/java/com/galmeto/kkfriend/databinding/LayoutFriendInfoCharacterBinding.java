/*
 * Exposes the FrameLayout held in rootView as the binding's root through getRoot, and keeps no
 * references to child views.
 */
package com.galmeto.kkfriend.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutFriendInfoCharacterBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
