/*
 * Exposes a CardView as the root of a view binding, returned unchanged by getRoot to meet the
 * ViewBinding contract.
 */
package com.galmeto.kkai.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class KkAiSettingCardItemBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
