/*
 * Implements ViewBinding for a CardView root; getRoot returns the rootView field as stored,
 * without any lookup.
 */
package com.galmeto.kkai.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class AiCompanionViewItemBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
