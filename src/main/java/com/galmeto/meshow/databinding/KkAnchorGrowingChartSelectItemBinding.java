package com.galmeto.meshow.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Stores a RelativeLayout as rootView; getRoot returns that field, meeting ViewBinding without
 * exposing any child views at all.
 */
public final class KkAnchorGrowingChartSelectItemBinding implements ViewBinding {

  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
