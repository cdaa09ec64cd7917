/*
 * Exposes only a ConstraintLayout root through getRoot, with no child view fields and no inflate
 * or bind method.
 */
package com.galmeto.meshow.room.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class KkNftDetailFooterBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
