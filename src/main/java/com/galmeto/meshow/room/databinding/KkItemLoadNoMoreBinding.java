/*
 * Exposes a RelativeLayout as this binding's root view through getRoot, holding no references to
 * child views.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkItemLoadNoMoreBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
