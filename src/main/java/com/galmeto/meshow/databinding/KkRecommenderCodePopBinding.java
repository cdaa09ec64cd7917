/*
 * Implements ViewBinding for a layout whose root is a BLConstraintLayout, and getRoot returns the
 * rootView field as it is stored.
 */
package com.galmeto.meshow.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLConstraintLayout;

public final class KkRecommenderCodePopBinding implements ViewBinding {
  @NonNull
  private BLConstraintLayout rootView;

  @NonNull
  @Override
  public BLConstraintLayout getRoot() {
    return rootView;
  }
}
