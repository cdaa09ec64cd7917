/*
 * Implements ViewBinding for a FrameLayout-rooted layout, with getRoot returning the stored root
 * field.
 */
package com.galmeto.kkcommon.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkNormalViewLoadMoreBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
