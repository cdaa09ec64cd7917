/*
 * View binding whose root is the app's own DynamicContentCommentMoreView widget; getRoot returns
 * that stored root with its custom type.
 */
package com.galmeto.meshow.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.widget.DynamicContentCommentMoreView;

public final class KkDynamicCommentMoreItemBinding implements ViewBinding {
  @NonNull
  private DynamicContentCommentMoreView rootView;

  @Override
  @NonNull
  public DynamicContentCommentMoreView getRoot() {
    return rootView;
  }
}
