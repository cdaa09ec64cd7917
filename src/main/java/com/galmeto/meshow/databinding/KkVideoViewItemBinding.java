/*
 * Holds a TextureVideoPlayer as the root view and returns it from getRoot, as the ViewBinding
 * interface requires.
 */
package com.galmeto.meshow.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.dynamic.TextureVideoPlayer;

public final class KkVideoViewItemBinding implements ViewBinding {
  @NonNull
  private TextureVideoPlayer rootView;

  @Override
  @NonNull
  public TextureVideoPlayer getRoot() {
    return rootView;
  }

}
