/*
 * Holds a TextView root view and returns it through getRoot, which the ViewBinding interface
 * requires.
 */
package com.galmeto.meshow.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PayecoPluginSpinnerItmeBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

}
