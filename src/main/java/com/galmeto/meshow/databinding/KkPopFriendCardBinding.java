/*
 * Gives typed access to the four children of an inflated RelativeLayout root: a background
 * container, a cancel icon and two text views. bind searches the root for each ID in declaration
 * order and throws a NullPointerException naming the first ID it cannot find. Only after all four
 * are found is the root cast and an instance built through the private constructor.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.R;
import com.noober.background.view.BLLinearLayout;

public final class KkPopFriendCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final BLLinearLayout defLayout;

  @NonNull
  public final ImageView cancelImage;

  @NonNull
  public final TextView cardInfoText;

  @NonNull
  public final TextView cardNumText;

  private KkPopFriendCardBinding(@NonNull RelativeLayout rootLayout,
      @NonNull BLLinearLayout defLayout, @NonNull ImageView cancelImage,
      @NonNull TextView cardInfoText, @NonNull TextView cardNumText) {
    this.rootLayout = rootLayout;
    this.defLayout = defLayout;
    this.cancelImage = cancelImage;
    this.cardInfoText = cardInfoText;
    this.cardNumText = cardNumText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static KkPopFriendCardBinding bind(@NonNull View rootView) {
    // Updated before every lookup so the failure path below can turn the last tried ID into a
    // readable resource name.
    int id;
    missingId: {
      id = R.id.friend_bll_def;
      BLLinearLayout defLayout = rootView.findViewById(R.id.friend_bll_def);
      if (defLayout == null) {
        break missingId;
      }

      id = R.id.pop_friends_iv_card_cancel;
      ImageView cancelImage = rootView.findViewById(R.id.pop_friends_iv_card_cancel);
      if (cancelImage == null) {
        break missingId;
      }

      id = R.id.pop_friends_tv_card_info;
      TextView cardInfoText = rootView.findViewById(R.id.pop_friends_tv_card_info);
      if (cardInfoText == null) {
        break missingId;
      }

      id = R.id.pop_friends_tv_card_num;
      TextView cardNumText = rootView.findViewById(R.id.pop_friends_tv_card_num);
      if (cardNumText == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after all four lookups
      // have passed.
      return new KkPopFriendCardBinding((RelativeLayout) rootView, defLayout, cancelImage,
          cardInfoText, cardNumText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
