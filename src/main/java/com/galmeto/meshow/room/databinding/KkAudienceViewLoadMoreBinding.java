/*
 * Implements ViewBinding for a layout whose root is a FrameLayout, which getRoot returns typed as
 * FrameLayout.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkAudienceViewLoadMoreBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
