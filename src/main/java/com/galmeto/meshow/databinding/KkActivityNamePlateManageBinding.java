/*
 * Implements ViewBinding for a layout with a ConstraintLayout root, and getRoot returns that
 * single stored root reference, typed as ConstraintLayout.
 */
package com.galmeto.meshow.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class KkActivityNamePlateManageBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
