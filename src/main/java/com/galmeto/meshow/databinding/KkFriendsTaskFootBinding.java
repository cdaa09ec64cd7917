/*
 * A ViewBinding whose root is a plain View, stored in rootView and returned by getRoot.
 */
package com.galmeto.meshow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkFriendsTaskFootBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
