/*
 * Implements ViewBinding by handing back the private field root, typed as the app's
 * DynamicContentCommentView, from getRoot, with no child references.
 */
package com.galmeto.meshow.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.widget.DynamicContentCommentView;

public final class KkHotDynamicItemBinding implements ViewBinding {
  @NonNull
  private DynamicContentCommentView root;

  @Override
  @NonNull
  public DynamicContentCommentView getRoot() {
    return root;
  }
}
