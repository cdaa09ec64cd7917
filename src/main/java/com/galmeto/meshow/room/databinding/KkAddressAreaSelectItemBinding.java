/*
 * Implements ViewBinding for a layout consisting of a single TextView, which getRoot returns as
 * the root.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkAddressAreaSelectItemBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
