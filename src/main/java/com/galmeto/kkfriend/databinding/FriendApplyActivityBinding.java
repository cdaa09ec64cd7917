/*
 * Exposes the LinearLayout held in rootView as the binding's root through getRoot, with no fields
 * for any child views.
 */
package com.galmeto.kkfriend.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FriendApplyActivityBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
