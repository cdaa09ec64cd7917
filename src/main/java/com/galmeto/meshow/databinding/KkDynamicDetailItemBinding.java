/*
 * View binding whose root is the app's DynamicContentView widget; getRoot returns that stored root
 * typed as DynamicContentView.
 */
package com.galmeto.meshow.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.widget.DynamicContentView;

public final class KkDynamicDetailItemBinding implements ViewBinding {
  @NonNull
  private DynamicContentView rootView;

  @Override
  @NonNull
  public DynamicContentView getRoot() {
    return rootView;
  }
}
