/*
 * Implements ViewBinding by returning its stored AVIMMessageItemView from getRoot, typed as that
 * view class; no child view references are kept here.
 */
package com.galmeto.meshow.room.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.avchat.AVIMMessageItemView;

public final class KkImAvMessageItemBinding implements ViewBinding {
  @NonNull
  private AVIMMessageItemView rootView;

  @Override
  @NonNull
  public AVIMMessageItemView getRoot() {
    return rootView;
  }
}
