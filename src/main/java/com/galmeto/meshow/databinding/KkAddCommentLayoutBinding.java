package com.galmeto.meshow.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.KeyboardLayout;

/**
 * Implements ViewBinding with a KeyboardLayout root held in rootView, which getRoot returns
 * directly; no other views are bound.
 */
public final class KkAddCommentLayoutBinding implements ViewBinding {

  @NonNull
  private KeyboardLayout rootView;

  @Override
  @NonNull
  public KeyboardLayout getRoot() {
    return rootView;
  }
}
