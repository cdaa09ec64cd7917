/*
 * Holds a FrameLayout root view and returns it through getRoot, which the ViewBinding interface
 * requires.
 */
package com.galmeto.meshow.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkVideoGuideBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
