/*
 * View binding whose root is a FrameLayout; getRoot returns that stored root, narrowed from View
 * to FrameLayout.
 */
package com.galmeto.meshow.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkDynamicImageFrameViewBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
