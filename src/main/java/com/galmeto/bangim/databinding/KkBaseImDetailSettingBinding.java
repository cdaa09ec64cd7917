/*
 * Binding that exposes a LinearLayout as its root view through ViewBinding's getRoot method.
 */
package com.galmeto.bangim.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkBaseImDetailSettingBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
