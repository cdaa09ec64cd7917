/*
 * Exposes a root FrameLayout field through getRoot, the single ViewBinding method; it offers no
 * lookups or factory methods.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkNftItemDetailsMediaDataBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootLayout;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }
}
