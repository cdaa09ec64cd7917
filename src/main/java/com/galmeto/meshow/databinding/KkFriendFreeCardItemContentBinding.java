/*
 * Implements ViewBinding with one private ConstraintLayout field, rootView, which getRoot hands
 * back to callers as the root view.
 */
package com.galmeto.meshow.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class KkFriendFreeCardItemContentBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
