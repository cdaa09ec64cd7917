/*
 * Implements ViewBinding by returning a CardView held in a private field as its root view.
 */
package com.galmeto.kkai.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class ViewAiProfileCardBinding implements ViewBinding {
  @NonNull
  private CardView rootCard;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootCard;
  }

}
