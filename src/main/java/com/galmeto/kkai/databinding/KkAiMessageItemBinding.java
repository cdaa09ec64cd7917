/*
 * Exposes a LinearLayout as the root of a view binding, returned unchanged by getRoot to meet the
 * ViewBinding contract.
 */
package com.galmeto.kkai.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkAiMessageItemBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
