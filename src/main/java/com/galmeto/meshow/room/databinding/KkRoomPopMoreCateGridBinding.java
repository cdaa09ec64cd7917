/*
 * Implements ViewBinding with one GridView field, rootView, which getRoot returns as GridView; no
 * child views are exposed.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkRoomPopMoreCateGridBinding implements ViewBinding {
  @NonNull
  private GridView rootView;

  @NonNull
  @Override
  public GridView getRoot() {
    return rootView;
  }
}
