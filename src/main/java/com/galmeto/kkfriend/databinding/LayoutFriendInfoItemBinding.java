/*
 * Returns the RelativeLayout stored in rootView as this binding's root through getRoot, and
 * declares no fields for child views.
 */
package com.galmeto.kkfriend.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutFriendInfoItemBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
