/*
 * Implements ViewBinding for a layout rooted at a RelativeLayout, returning the stored root from
 * getRoot as a RelativeLayout.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkAudioLayoutBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
