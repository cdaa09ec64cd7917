/*
 * Binds a BLLinearLayout root that holds a card image and a count text, which bind finds by ID in
 * that order. A missing child ends the search with a NullPointerException naming its ID; otherwise
 * the root is cast and both children are stored in final fields.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.R;
import com.noober.background.view.BLLinearLayout;

public final class KkPopFriendCardGetBinding implements ViewBinding {
  @NonNull
  private final BLLinearLayout rootLayout;

  @NonNull
  public final ImageView cardImage;

  @NonNull
  public final TextView cardNumText;

  private KkPopFriendCardGetBinding(@NonNull BLLinearLayout rootLayout,
      @NonNull ImageView cardImage, @NonNull TextView cardNumText) {
    this.rootLayout = rootLayout;
    this.cardImage = cardImage;
    this.cardNumText = cardNumText;
  }

  @Override
  @NonNull
  public BLLinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static KkPopFriendCardGetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pop_friends_iv_card;
      ImageView cardImage = rootView.findViewById(R.id.pop_friends_iv_card);
      if (cardImage == null) {
        break missingId;
      }

      // KkPopFriendCardBinding looks up the same ID, but findViewById searches only this root and
      // its descendants, so each binding gets the view from its own layout.
      id = R.id.pop_friends_tv_card_num;
      TextView cardNumText = rootView.findViewById(R.id.pop_friends_tv_card_num);
      if (cardNumText == null) {
        break missingId;
      }

      return new KkPopFriendCardGetBinding((BLLinearLayout) rootView, cardImage, cardNumText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
