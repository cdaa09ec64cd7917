/*
 * Implements ViewBinding for a ScrollView root; getRoot returns the rootView field as stored,
 * without any lookup.
 */
package com.galmeto.kkai.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AiCollectionPreviewItemBinding implements ViewBinding {
  @NonNull
  private ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
