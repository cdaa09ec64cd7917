/*
 * Implements ViewBinding for a layout whose root is a BLLinearLayout, with getRoot returning that
 * stored root field.
 */
package com.galmeto.kkcommon.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLLinearLayout;

public final class KkPersonalRecDialogBinding implements ViewBinding {
  @NonNull
  private BLLinearLayout rootView;

  @Override
  @NonNull
  public BLLinearLayout getRoot() {
    return rootView;
  }

}
