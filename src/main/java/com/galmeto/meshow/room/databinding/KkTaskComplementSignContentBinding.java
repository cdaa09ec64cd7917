/*
 * Implements ViewBinding with one FrameLayout root field, which getRoot returns directly, typed as
 * FrameLayout rather than View.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkTaskComplementSignContentBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
