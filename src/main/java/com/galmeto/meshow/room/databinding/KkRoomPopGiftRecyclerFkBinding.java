/*
 * Implements ViewBinding with a single RecyclerView field, rootView, which getRoot returns as
 * RecyclerView; no child views are exposed.
 */
package com.galmeto.meshow.room.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class KkRoomPopGiftRecyclerFkBinding implements ViewBinding {
  @NonNull
  private RecyclerView rootView;

  @NonNull
  @Override
  public RecyclerView getRoot() {
    return rootView;
  }
}
