/*
 * Binds a list-item layout rooted in a BLConstraintLayout to typed references for four images, six
 * text views, two container layouts and three plain View children. bind finds each child by
 * resource ID in a fixed order and aborts on the first null with a NullPointerException naming
 * that ID. Otherwise it hands every reference to the private constructor; the root itself is cast
 * rather than looked up. The resulting fields are public and final, so a holder can keep the
 * binding and update the views without further lookups.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.R;
import com.noober.background.view.BLConstraintLayout;

public final class KkItemFriendVideoBinding implements ViewBinding {
  /**
   * The root given to bind, returned by getRoot as a BLConstraintLayout; unlike the children it is
   * never searched for, so it cannot trigger the missing-view error.
   */
  @NonNull
  private final BLConstraintLayout rootView;

  @NonNull
  public final ImageView itemFriendIvNameReal;

  @NonNull
  public final ImageView itemFriendIvPersonReal;

  @NonNull
  public final LinearLayout itemFriendLlDef;

  @NonNull
  public final RelativeLayout itemFriendRlDef;

  @NonNull
  public final TextView itemFriendTvAddress;

  @NonNull
  public final TextView itemFriendTvAge;

  @NonNull
  public final TextView itemFriendTvHeight;

  @NonNull
  public final TextView itemFriendTvIndustry;

  @NonNull
  public final TextView itemFriendTvName;

  @NonNull
  public final RoundedImageView itemFriendVideoIvBg;

  @NonNull
  public final ImageView itemFriendVideoIvGo;

  @NonNull
  public final TextView itemFriendVideoTvSign;

  @NonNull
  public final View itemFriendViewDef1;

  @NonNull
  public final View itemFriendViewDef2;

  @NonNull
  public final View itemFriendViewDef3;

  private KkItemFriendVideoBinding(@NonNull BLConstraintLayout rootView,
      @NonNull ImageView itemFriendIvNameReal, @NonNull ImageView itemFriendIvPersonReal,
      @NonNull LinearLayout itemFriendLlDef, @NonNull RelativeLayout itemFriendRlDef,
      @NonNull TextView itemFriendTvAddress, @NonNull TextView itemFriendTvAge,
      @NonNull TextView itemFriendTvHeight, @NonNull TextView itemFriendTvIndustry,
      @NonNull TextView itemFriendTvName, @NonNull RoundedImageView itemFriendVideoIvBg,
      @NonNull ImageView itemFriendVideoIvGo, @NonNull TextView itemFriendVideoTvSign,
      @NonNull View itemFriendViewDef1, @NonNull View itemFriendViewDef2,
      @NonNull View itemFriendViewDef3) {
    this.rootView = rootView;
    this.itemFriendIvNameReal = itemFriendIvNameReal;
    this.itemFriendIvPersonReal = itemFriendIvPersonReal;
    this.itemFriendLlDef = itemFriendLlDef;
    this.itemFriendRlDef = itemFriendRlDef;
    this.itemFriendTvAddress = itemFriendTvAddress;
    this.itemFriendTvAge = itemFriendTvAge;
    this.itemFriendTvHeight = itemFriendTvHeight;
    this.itemFriendTvIndustry = itemFriendTvIndustry;
    this.itemFriendTvName = itemFriendTvName;
    this.itemFriendVideoIvBg = itemFriendVideoIvBg;
    this.itemFriendVideoIvGo = itemFriendVideoIvGo;
    this.itemFriendVideoTvSign = itemFriendVideoTvSign;
    this.itemFriendViewDef1 = itemFriendViewDef1;
    this.itemFriendViewDef2 = itemFriendViewDef2;
    this.itemFriendViewDef3 = itemFriendViewDef3;
  }

  /**
   * Returns the stored root with its concrete type, so callers need no cast to reach
   * BLConstraintLayout methods.
   */
  @Override
  @NonNull
  public BLConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView was inflated from a layout that declares all fifteen child IDs; extra
   * views are ignored, and nothing is inflated or attached here.
   */
  @NonNull
  public static KkItemFriendVideoBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so when the block is left early it still holds the ID that came
    // back null.
    int id;
    // A break from any check jumps past the return to the throw. Example: if only
    // item_friend_tv_age is absent, the first five lookups succeed and the sixth returns null; id
    // stays R.id.item_friend_tv_age, and the remaining nine views are never searched.
    missingId: {
      id = R.id.item_friend_iv_name_real;
      ImageView itemFriendIvNameReal = rootView.findViewById(id);
      if (itemFriendIvNameReal == null) {
        break missingId;
      }

      id = R.id.item_friend_iv_person_real;
      ImageView itemFriendIvPersonReal = rootView.findViewById(id);
      if (itemFriendIvPersonReal == null) {
        break missingId;
      }

      id = R.id.item_friend_ll_def;
      LinearLayout itemFriendLlDef = rootView.findViewById(id);
      if (itemFriendLlDef == null) {
        break missingId;
      }

      id = R.id.item_friend_rl_def;
      RelativeLayout itemFriendRlDef = rootView.findViewById(id);
      if (itemFriendRlDef == null) {
        break missingId;
      }

      id = R.id.item_friend_tv_address;
      TextView itemFriendTvAddress = rootView.findViewById(id);
      if (itemFriendTvAddress == null) {
        break missingId;
      }

      id = R.id.item_friend_tv_age;
      TextView itemFriendTvAge = rootView.findViewById(id);
      if (itemFriendTvAge == null) {
        break missingId;
      }

      id = R.id.item_friend_tv_height;
      TextView itemFriendTvHeight = rootView.findViewById(id);
      if (itemFriendTvHeight == null) {
        break missingId;
      }

      id = R.id.item_friend_tv_industry;
      TextView itemFriendTvIndustry = rootView.findViewById(id);
      if (itemFriendTvIndustry == null) {
        break missingId;
      }

      id = R.id.item_friend_tv_name;
      TextView itemFriendTvName = rootView.findViewById(id);
      if (itemFriendTvName == null) {
        break missingId;
      }

      id = R.id.item_friend_video_iv_bg;
      RoundedImageView itemFriendVideoIvBg = rootView.findViewById(id);
      if (itemFriendVideoIvBg == null) {
        break missingId;
      }

      id = R.id.item_friend_video_iv_go;
      ImageView itemFriendVideoIvGo = rootView.findViewById(id);
      if (itemFriendVideoIvGo == null) {
        break missingId;
      }

      id = R.id.item_friend_video_tv_sign;
      TextView itemFriendVideoTvSign = rootView.findViewById(id);
      if (itemFriendVideoTvSign == null) {
        break missingId;
      }

      id = R.id.item_friend_view_def1;
      View itemFriendViewDef1 = rootView.findViewById(id);
      if (itemFriendViewDef1 == null) {
        break missingId;
      }

      id = R.id.item_friend_view_def2;
      View itemFriendViewDef2 = rootView.findViewById(id);
      if (itemFriendViewDef2 == null) {
        break missingId;
      }

      id = R.id.item_friend_view_def3;
      View itemFriendViewDef3 = rootView.findViewById(id);
      if (itemFriendViewDef3 == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the cast throws ClassCastException if the
      // root is some other view type.
      return new KkItemFriendVideoBinding((BLConstraintLayout) rootView, itemFriendIvNameReal,
          itemFriendIvPersonReal, itemFriendLlDef, itemFriendRlDef, itemFriendTvAddress,
          itemFriendTvAge, itemFriendTvHeight, itemFriendTvIndustry, itemFriendTvName,
          itemFriendVideoIvBg, itemFriendVideoIvGo, itemFriendVideoTvSign, itemFriendViewDef1,
          itemFriendViewDef2, itemFriendViewDef3);
    }
    // Converts the failing numeric ID into its resource name, so the message reads as
    // package:id/name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers never receive a
    // half-filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
