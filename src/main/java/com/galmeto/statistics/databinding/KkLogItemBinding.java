/*
 * Implements ViewBinding by returning a privately held LinearLayout field from getRoot as this
 * binding's root view.
 */
package com.galmeto.statistics.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkLogItemBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
