/*
 * Implements ViewBinding with one RelativeLayout field, rootView, which getRoot returns as the
 * binding's root view.
 */
package com.galmeto.meshow.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkChargeFailLayoutBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
