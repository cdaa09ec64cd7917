/*
 * Root is a RecyclerView, returned by getRoot typed as RecyclerView so callers can attach adapters
 * without casting.
 */
package com.galmeto.meshow.room.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class KkPkRankRecordItemLayoutBinding implements ViewBinding {
  @NonNull
  private RecyclerView rootView;

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

}
