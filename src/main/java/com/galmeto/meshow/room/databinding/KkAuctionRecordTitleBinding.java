/*
 * Implements ViewBinding for a LinearLayout-rooted layout, returning that root view from the
 * overridden getRoot.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkAuctionRecordTitleBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
