/*
 * Binding whose root view is an AdvancedLinearLayout, returned through ViewBinding's getRoot
 * method.
 */
package com.galmeto.bangim.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.android.widget.AdvancedLinearLayout;

public final class KkImQuickReplayBinding implements ViewBinding {
  @NonNull
  private AdvancedLinearLayout rootView;

  @Override
  @NonNull
  public AdvancedLinearLayout getRoot() {
    return rootView;
  }
}
