/*
 * Wraps an inflated title-bar layout and exposes its RelativeLayout root; it keeps no child views,
 * so binding does no ID lookups.
 */
package com.galmeto.kkbasicres.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BasicTitleBar1Binding implements ViewBinding {

  @NonNull
  private RelativeLayout rootView;

  private BasicTitleBar1Binding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Throws ClassCastException if the given view is not a RelativeLayout.
   */
  @NonNull
  public static BasicTitleBar1Binding bind(@NonNull View rootView) {
    return new BasicTitleBar1Binding((RelativeLayout) rootView);
  }
}
