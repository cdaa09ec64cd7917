/*
 * Holds a LinearLayout as the root of a view binding, and getRoot returns that stored field
 * unchanged.
 */
package com.galmeto.meshow.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkFamilyItemLoadmoreProgressBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
