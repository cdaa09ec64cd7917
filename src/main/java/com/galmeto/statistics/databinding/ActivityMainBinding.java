/*
 * Implements ViewBinding by returning a privately held RelativeLayout field from getRoot as this
 * binding's root view.
 */
package com.galmeto.statistics.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
