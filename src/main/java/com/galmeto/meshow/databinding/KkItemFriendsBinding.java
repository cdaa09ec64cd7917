/*
 * Binds a list-item layout rooted in a ConstraintLayout to eighteen typed child references: an
 * SVGAImageView, a RoundedImageView, five further ImageViews, a LinearLayout, a RelativeLayout,
 * six TextViews and three plain Views. bind looks each one up by resource ID in declaration order,
 * and the first missing one ends the search with a NullPointerException naming it. When all are
 * present, the private constructor stores them. The public final fields and getRoot then give
 * callers fixed access for the life of the binding.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.R;
import com.opensource.svgaplayer.SVGAImageView;

public final class KkItemFriendsBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot; it is the view passed to bind, cast rather
   * than searched for.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as SVGAImageView, so the layout must declare that class for this ID; the generic lookup
   * assigns to this type, and a different view class fails with ClassCastException inside bind.
   */
  @NonNull
  public final SVGAImageView itemFriendIvChooseRight;

  @NonNull
  public final RoundedImageView itemFriendIvHead;

  @NonNull
  public final ImageView itemFriendIvLiving;

  @NonNull
  public final ImageView itemFriendIvNameReal;

  @NonNull
  public final ImageView itemFriendIvOnline;

  @NonNull
  public final ImageView itemFriendIvPersonReal;

  @NonNull
  public final ImageView itemFriendIvTagNew;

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
  public final TextView itemFriendTvSign;

  @NonNull
  public final View itemFriendViewDef1;

  @NonNull
  public final View itemFriendViewDef2;

  @NonNull
  public final View itemFriendViewDef3;

  /**
   * Private, so every instance comes from bind with all eighteen references non-null; it copies
   * them into fields and checks nothing itself.
   */
  private KkItemFriendsBinding(@NonNull ConstraintLayout rootView,
      @NonNull SVGAImageView itemFriendIvChooseRight, @NonNull RoundedImageView itemFriendIvHead,
      @NonNull ImageView itemFriendIvLiving, @NonNull ImageView itemFriendIvNameReal,
      @NonNull ImageView itemFriendIvOnline, @NonNull ImageView itemFriendIvPersonReal,
      @NonNull ImageView itemFriendIvTagNew, @NonNull LinearLayout itemFriendLlDef,
      @NonNull RelativeLayout itemFriendRlDef, @NonNull TextView itemFriendTvAddress,
      @NonNull TextView itemFriendTvAge, @NonNull TextView itemFriendTvHeight,
      @NonNull TextView itemFriendTvIndustry, @NonNull TextView itemFriendTvName,
      @NonNull TextView itemFriendTvSign, @NonNull View itemFriendViewDef1,
      @NonNull View itemFriendViewDef2, @NonNull View itemFriendViewDef3) {
    this.rootView = rootView;
    this.itemFriendIvChooseRight = itemFriendIvChooseRight;
    this.itemFriendIvHead = itemFriendIvHead;
    this.itemFriendIvLiving = itemFriendIvLiving;
    this.itemFriendIvNameReal = itemFriendIvNameReal;
    this.itemFriendIvOnline = itemFriendIvOnline;
    this.itemFriendIvPersonReal = itemFriendIvPersonReal;
    this.itemFriendIvTagNew = itemFriendIvTagNew;
    this.itemFriendLlDef = itemFriendLlDef;
    this.itemFriendRlDef = itemFriendRlDef;
    this.itemFriendTvAddress = itemFriendTvAddress;
    this.itemFriendTvAge = itemFriendTvAge;
    this.itemFriendTvHeight = itemFriendTvHeight;
    this.itemFriendTvIndustry = itemFriendTvIndustry;
    this.itemFriendTvName = itemFriendTvName;
    this.itemFriendTvSign = itemFriendTvSign;
    this.itemFriendViewDef1 = itemFriendViewDef1;
    this.itemFriendViewDef2 = itemFriendViewDef2;
    this.itemFriendViewDef3 = itemFriendViewDef3;
  }

  /**
   * Returns the same root object bind received, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Requires an already inflated view from the matching layout; findViewById searches rootView
   * together with all nested descendants, so container nesting does not matter.
   */
  @NonNull
  public static KkItemFriendsBinding bind(@NonNull View rootView) {
    // Tracks which ID is being looked up, giving the error path the exact view that failed.
    int id;
    // Any break leaves this block, skips the constructor and runs the throw. Example: if
    // item_friend_iv_online is missing, four lookups succeed and the fifth returns null; id is
    // R.id.item_friend_iv_online, and the thirteen later views are never searched.
    missingId: {
      id = R.id.item_friend_iv_choose_right;
      SVGAImageView itemFriendIvChooseRight = rootView.findViewById(id);
      if (itemFriendIvChooseRight == null) {
        break missingId;
      }

      id = R.id.item_friend_iv_head;
      RoundedImageView itemFriendIvHead = rootView.findViewById(id);
      if (itemFriendIvHead == null) {
        break missingId;
      }

      id = R.id.item_friend_iv_living;
      ImageView itemFriendIvLiving = rootView.findViewById(id);
      if (itemFriendIvLiving == null) {
        break missingId;
      }

      id = R.id.item_friend_iv_name_real;
      ImageView itemFriendIvNameReal = rootView.findViewById(id);
      if (itemFriendIvNameReal == null) {
        break missingId;
      }

      id = R.id.item_friend_iv_online;
      ImageView itemFriendIvOnline = rootView.findViewById(id);
      if (itemFriendIvOnline == null) {
        break missingId;
      }

      id = R.id.item_friend_iv_person_real;
      ImageView itemFriendIvPersonReal = rootView.findViewById(id);
      if (itemFriendIvPersonReal == null) {
        break missingId;
      }

      id = R.id.item_friend_iv_tag_new;
      ImageView itemFriendIvTagNew = rootView.findViewById(id);
      if (itemFriendIvTagNew == null) {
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

      id = R.id.item_friend_tv_sign;
      TextView itemFriendTvSign = rootView.findViewById(id);
      if (itemFriendTvSign == null) {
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

      // Only reached when every lookup returned a view; the root cast raises ClassCastException if
      // the inflated root is not a ConstraintLayout.
      return new KkItemFriendsBinding((ConstraintLayout) rootView, itemFriendIvChooseRight,
          itemFriendIvHead, itemFriendIvLiving, itemFriendIvNameReal, itemFriendIvOnline,
          itemFriendIvPersonReal, itemFriendIvTagNew, itemFriendLlDef, itemFriendRlDef,
          itemFriendTvAddress, itemFriendTvAge, itemFriendTvHeight, itemFriendTvIndustry,
          itemFriendTvName, itemFriendTvSign, itemFriendViewDef1, itemFriendViewDef2,
          itemFriendViewDef3);
    }
    // getResourceName maps the numeric ID back to its package:type/entry form for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails with NullPointerException instead of returning null, so no caller holds a binding with
    // a missing child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
