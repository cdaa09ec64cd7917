/*
 * Binding that returns its FrameLayout root view through ViewBinding's getRoot for the gift item
 * layout.
 */
package com.galmeto.bangim.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EhImGiftItemLayoutBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
