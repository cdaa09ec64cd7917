/*
 * Implements ViewBinding for a layout with a LinearLayout root, and getRoot returns the one stored
 * root reference.
 */
package com.galmeto.meshow.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkActivityPayeeBindCardBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
