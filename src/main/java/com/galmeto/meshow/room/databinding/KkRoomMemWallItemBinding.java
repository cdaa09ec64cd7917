/*
 * Implements ViewBinding for a layout whose root is a lone ImageView; getRoot returns the rootView
 * field unchanged.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkRoomMemWallItemBinding implements ViewBinding {
  @NonNull
  private ImageView rootView;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}
