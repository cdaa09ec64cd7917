/*
 * Wraps a layout consisting of a single TextView root, which getRoot returns as its concrete type.
 */
package com.galmeto.meshow.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkItemFriendsTagBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
