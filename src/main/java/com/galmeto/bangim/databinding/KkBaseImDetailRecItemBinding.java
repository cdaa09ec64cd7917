/*
 * Binding that exposes a RelativeLayout as its root view through ViewBinding's getRoot method.
 */
package com.galmeto.bangim.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkBaseImDetailRecItemBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
