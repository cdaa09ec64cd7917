/*
 * View binding whose root is a KeyboardLayout from the common widget package; getRoot returns that
 * stored root as KeyboardLayout.
 */
package com.galmeto.meshow.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.KeyboardLayout;

public final class KkDynamicDetailActivityBinding implements ViewBinding {
  @NonNull
  private KeyboardLayout rootView;

  @Override
  @NonNull
  public KeyboardLayout getRoot() {
    return rootView;
  }
}
