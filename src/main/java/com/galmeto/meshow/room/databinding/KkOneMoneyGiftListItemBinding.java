/*
 * Wraps a LinearLayout root for ViewBinding use; getRoot returns the stored field and exposes no
 * other views.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkOneMoneyGiftListItemBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
