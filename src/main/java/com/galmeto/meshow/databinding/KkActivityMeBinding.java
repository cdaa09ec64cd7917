/*
 * Implements ViewBinding for a layout with a RelativeLayout root, and getRoot returns the one
 * stored root reference.
 */
package com.galmeto.meshow.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkActivityMeBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
