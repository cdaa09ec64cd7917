/*
 * Implements ViewBinding by returning the RelativeLayout stored in rootView from getRoot; the
 * class declares no other members.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EhDateGameSelectItemBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
