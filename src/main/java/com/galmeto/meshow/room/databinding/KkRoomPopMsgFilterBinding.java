/*
 * Implements ViewBinding with a single AdvancedLinearLayout field, rootView, which getRoot returns
 * with that custom type; no child views are exposed.
 */
package com.galmeto.meshow.room.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.android.widget.AdvancedLinearLayout;

public final class KkRoomPopMsgFilterBinding implements ViewBinding {
  @NonNull
  private AdvancedLinearLayout rootView;

  @NonNull
  @Override
  public AdvancedLinearLayout getRoot() {
    return rootView;
  }
}
