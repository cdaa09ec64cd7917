/*
 * Implements ViewBinding by handing back the private BLConstraintLayout field root from getRoot,
 * with no child view references.
 */
package com.galmeto.meshow.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLConstraintLayout;

public final class KkItemFriendNotesContentBinding implements ViewBinding {
  @NonNull
  private BLConstraintLayout root;

  @Override
  @NonNull
  public BLConstraintLayout getRoot() {
    return root;
  }
}
