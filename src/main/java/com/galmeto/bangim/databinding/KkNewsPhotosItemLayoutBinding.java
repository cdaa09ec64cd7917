/*
 * Binding that exposes a RelativeLayout as the root view through getRoot, the only method
 * ViewBinding declares.
 */
package com.galmeto.bangim.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkNewsPhotosItemLayoutBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
