/*
 * Exposes the AdvancedLinearLayout held in rootView as this binding's root view through getRoot,
 * and keeps no references to child views.
 */
package com.galmeto.kkfriend.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.android.widget.AdvancedLinearLayout;

public final class FriendActionPopLayoutBinding implements ViewBinding {
  @NonNull
  private AdvancedLinearLayout rootView;

  @Override
  @NonNull
  public AdvancedLinearLayout getRoot() {
    return rootView;
  }
}
