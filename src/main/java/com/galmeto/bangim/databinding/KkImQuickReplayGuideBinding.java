/*
 * Binding that exposes an ImageView as the root view through getRoot, the only method ViewBinding
 * declares.
 */
package com.galmeto.bangim.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkImQuickReplayGuideBinding implements ViewBinding {
  @NonNull
  private ImageView rootView;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}
