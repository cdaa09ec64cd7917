/*
 * Implements ViewBinding for a layout whose root is an appcompat Toolbar, which getRoot returns
 * with that concrete type.
 */
package com.galmeto.meshow.room.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

public final class KkAudioChatTitleLayoutBinding implements ViewBinding {
  @NonNull
  private Toolbar rootView;

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }
}
