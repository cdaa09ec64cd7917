/*
 * Wraps a layout whose root view is an ImageView, returned by getRoot; no child views are bound.
 */
package com.galmeto.meshow.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkItemFriendsImageBinding implements ViewBinding {
  @NonNull
  private ImageView rootView;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}
