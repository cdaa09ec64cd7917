/*
 * Implements ViewBinding around a single root FrameLayout field, which getRoot returns; no child
 * view references are kept.
 */
package com.galmeto.meshow.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkNewsNotifyItemBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
