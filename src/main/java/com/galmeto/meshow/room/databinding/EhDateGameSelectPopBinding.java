/*
 * Implements ViewBinding by returning the AdvancedLinearLayout stored in rootView from getRoot;
 * the class declares no other members.
 */
package com.galmeto.meshow.room.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.android.widget.AdvancedLinearLayout;

public final class EhDateGameSelectPopBinding implements ViewBinding {
  @NonNull
  private AdvancedLinearLayout rootView;

  @Override
  @NonNull
  public AdvancedLinearLayout getRoot() {
    return rootView;
  }
}
