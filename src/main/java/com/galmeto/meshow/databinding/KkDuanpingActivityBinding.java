/*
 * View binding for a RelativeLayout-rooted screen layout; getRoot returns the held root view to
 * ViewBinding callers.
 */
package com.galmeto.meshow.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkDuanpingActivityBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
