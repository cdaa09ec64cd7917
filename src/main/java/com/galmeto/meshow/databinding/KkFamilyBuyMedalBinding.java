/*
 * Holds a RelativeLayout as the root of a view binding, and getRoot returns that stored field
 * unchanged.
 */
package com.galmeto.meshow.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkFamilyBuyMedalBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
