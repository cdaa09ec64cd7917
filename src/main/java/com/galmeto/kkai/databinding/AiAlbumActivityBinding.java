/*
 * Implements ViewBinding for a LinearLayout root; getRoot returns the rootView field as stored,
 * without any lookup.
 */
package com.galmeto.kkai.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AiAlbumActivityBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
