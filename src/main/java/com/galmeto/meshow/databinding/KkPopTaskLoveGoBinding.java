/*
 * Binds a layout rooted at a BLRelativeLayout that contains a rounded card image, a cancel text
 * view and a go image view. bind resolves the three children in that fixed order with
 * findViewById. Each failed lookup breaks out of the labeled block to a shared throw, and
 * otherwise the views go to the private constructor. Callers then read the public final fields and
 * use getRoot for the root.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.R;
import com.noober.background.view.BLRelativeLayout;

public final class KkPopTaskLoveGoBinding implements ViewBinding {
  @NonNull
  private final BLRelativeLayout rootView;

  @NonNull
  public final RoundedImageView popFriendsIvCard;

  @NonNull
  public final TextView popFriendsTvCancel;

  @NonNull
  public final ImageView popFriendsTvGo;

  private KkPopTaskLoveGoBinding(@NonNull BLRelativeLayout rootView,
      @NonNull RoundedImageView popFriendsIvCard, @NonNull TextView popFriendsTvCancel,
      @NonNull ImageView popFriendsTvGo) {
    this.rootView = rootView;
    this.popFriendsIvCard = popFriendsIvCard;
    this.popFriendsTvCancel = popFriendsTvCancel;
    this.popFriendsTvGo = popFriendsTvGo;
  }

  @Override
  @NonNull
  public BLRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkPopTaskLoveGoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The checks run card, cancel, go. If both the card and go views were missing, the message
      // would name only the card id, because the first failure exits.
      id = R.id.pop_friends_iv_card;
      RoundedImageView popFriendsIvCard = rootView.findViewById(id);
      if (popFriendsIvCard == null) {
        break missingId;
      }

      id = R.id.pop_friends_tv_cancel;
      TextView popFriendsTvCancel = rootView.findViewById(id);
      if (popFriendsTvCancel == null) {
        break missingId;
      }

      id = R.id.pop_friends_tv_go;
      ImageView popFriendsTvGo = rootView.findViewById(id);
      if (popFriendsTvGo == null) {
        break missingId;
      }

      // The root must itself be a BLRelativeLayout, or this cast fails with ClassCastException
      // instead of the missing-view error.
      return new KkPopTaskLoveGoBinding((BLRelativeLayout) rootView, popFriendsIvCard,
          popFriendsTvCancel, popFriendsTvGo);
    }
    // id still holds the failed lookup's id here, since every successful path returns before this
    // line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
