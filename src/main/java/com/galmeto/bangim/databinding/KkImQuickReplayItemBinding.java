/*
 * Binding that exposes a LinearLayout as the root view through getRoot, the only method
 * ViewBinding declares.
 */
package com.galmeto.bangim.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkImQuickReplayItemBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
