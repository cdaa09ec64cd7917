/*
 * Holds a ScrollView root view and returns it through getRoot, which the ViewBinding interface
 * requires.
 */
package com.galmeto.meshow.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkUserResetpwBinding implements ViewBinding {
  @NonNull
  private ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

}
