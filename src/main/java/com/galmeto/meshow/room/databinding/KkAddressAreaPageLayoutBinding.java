/*
 * Implements ViewBinding for a layout whose whole root is an IRecyclerView, returned directly by
 * getRoot with that type.
 */
package com.galmeto.meshow.room.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.aspsine.irecyclerview.IRecyclerView;

public final class KkAddressAreaPageLayoutBinding implements ViewBinding {
  @NonNull
  private IRecyclerView rootView;

  @Override
  @NonNull
  public IRecyclerView getRoot() {
    return rootView;
  }
}
