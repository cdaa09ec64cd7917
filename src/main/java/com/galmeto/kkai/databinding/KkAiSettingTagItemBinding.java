/*
 * Exposes a RelativeLayout as the root of a view binding, returned unchanged by getRoot to meet
 * the ViewBinding contract.
 */
package com.galmeto.kkai.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkAiSettingTagItemBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
