/*
 * Implements ViewBinding for a layout rooted in a ConstraintLayout, with getRoot returning the
 * stored root field as that type.
 */
package com.galmeto.kkcommon.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class KkMetaResDownloadDialogBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
