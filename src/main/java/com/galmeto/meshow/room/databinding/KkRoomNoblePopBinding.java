/*
 * Implements ViewBinding for a layout whose root is a WebView; getRoot returns that field
 * unchanged.
 */
package com.galmeto.meshow.room.databinding;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkRoomNoblePopBinding implements ViewBinding {
  @NonNull
  private WebView rootView;

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }
}
