/*
 * Implements ViewBinding with a ConstraintLayout root. getRoot returns the stored rootView field,
 * and no child views are held by this binding.
 */
package com.galmeto.meshow.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class KkActivityFreeCardMemebersBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
