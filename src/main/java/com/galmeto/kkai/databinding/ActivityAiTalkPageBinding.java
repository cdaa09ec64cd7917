/*
 * Implements ViewBinding for a FrameLayout root; getRoot returns the rootView field as stored,
 * without any lookup.
 */
package com.galmeto.kkai.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityAiTalkPageBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
