/*
 * Implements ViewBinding for a layout rooted at a ConstraintLayout, giving callers that root
 * through getRoot with its concrete type.
 */
package com.galmeto.meshow.room.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class KkActorFansGroupTaskItemBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
