/*
 * Holds a ConstraintLayout as the root of a view binding, and getRoot returns that same stored
 * field unchanged.
 */
package com.galmeto.meshow.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class KkFansGroupItemVhBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
