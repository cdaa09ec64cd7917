/*
 * Implements ViewBinding for a layout whose root is typed only as a plain View, returned by
 * getRoot.
 */
package com.galmeto.meshow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkRoomListItem2SonBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
