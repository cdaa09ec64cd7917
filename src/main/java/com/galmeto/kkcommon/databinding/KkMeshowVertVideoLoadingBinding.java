/*
 * Implements ViewBinding for a layout whose root is an SVGAImageView, with getRoot returning that
 * stored root field.
 */
package com.galmeto.kkcommon.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.opensource.svgaplayer.SVGAImageView;

public final class KkMeshowVertVideoLoadingBinding implements ViewBinding {
  @NonNull
  private SVGAImageView rootView;

  @Override
  @NonNull
  public SVGAImageView getRoot() {
    return rootView;
  }

}
