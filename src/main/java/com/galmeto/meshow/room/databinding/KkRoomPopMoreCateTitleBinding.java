/*
 * Implements ViewBinding whose root is a single TextView field, rootView, returned by getRoot; no
 * other views are exposed.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkRoomPopMoreCateTitleBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @NonNull
  @Override
  public TextView getRoot() {
    return rootView;
  }
}
