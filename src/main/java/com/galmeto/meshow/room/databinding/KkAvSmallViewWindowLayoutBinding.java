/*
 * Implements ViewBinding for a layout whose root is a CardView, which getRoot returns typed as
 * CardView.
 */
package com.galmeto.meshow.room.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class KkAvSmallViewWindowLayoutBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
