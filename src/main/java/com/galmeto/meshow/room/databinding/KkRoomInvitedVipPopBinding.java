/*
 * Holds typed references to the views of one inflated layout whose root is a RelativeLayout, so
 * callers read fields instead of calling findViewById. Instances come only from inflate or bind,
 * because the constructor is private. inflate builds the view tree and hands its root to bind.
 * bind looks up 21 child views by id, casts the root itself, and passes everything to the
 * constructor, which stores each view in a final field. If any lookup fails, bind throws rather
 * than return a partly filled binding, so a returned binding has every child field set to a view
 * that was found.
 */
package com.galmeto.meshow.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;

public final class KkRoomInvitedVipPopBinding implements ViewBinding {
  /**
   * Returned by getRoot; when built through bind it is the same object as rootLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView avatarView;

  @NonNull
  public final ImageView avatarFrameImage;

  @NonNull
  public final ImageView buttonImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final RecyclerView vipPrivilegeList;

  @NonNull
  public final TextView privilegeTitleText;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView timeText;

  /**
   * Not found by id: bind casts the root view itself, so this field and rootView name one object.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final ImageView decorImage;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView contentText;

  /**
   * Instances come only from bind, which has already checked every view argument against null
   * before calling here.
   */
  private KkRoomInvitedVipPopBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView avatarView, @NonNull ImageView avatarFrameImage,
      @NonNull ImageView buttonImage, @NonNull ImageView badgeImage, @NonNull TextView nameText,
      @NonNull TextView titleText, @NonNull TextView descText,
      @NonNull RecyclerView vipPrivilegeList, @NonNull TextView privilegeTitleText,
      @NonNull LinearLayout infoLayout, @NonNull TextView timeText,
      @NonNull RelativeLayout rootLayout, @NonNull TextView confirmText,
      @NonNull TextView cancelText, @NonNull LinearLayout contentLayout,
      @NonNull ImageView iconImage, @NonNull TextView tipText,
      @NonNull ImageView decorImage,
      @NonNull ImageView bgImage,
      @NonNull TextView priceText,
      @NonNull TextView actionText,
      @NonNull TextView contentText) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.avatarFrameImage = avatarFrameImage;
    this.buttonImage = buttonImage;
    this.badgeImage = badgeImage;
    this.nameText = nameText;
    this.titleText = titleText;
    this.descText = descText;
    this.vipPrivilegeList = vipPrivilegeList;
    this.privilegeTitleText = privilegeTitleText;
    this.infoLayout = infoLayout;
    this.timeText = timeText;
    this.rootLayout = rootLayout;
    this.confirmText = confirmText;
    this.cancelText = cancelText;
    this.contentLayout = contentLayout;
    this.iconImage = iconImage;
    this.tipText = tipText;
    this.decorImage = decorImage;
    this.bgImage = bgImage;
    this.priceText = priceText;
    this.actionText = actionText;
    this.contentText = contentText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkRoomInvitedVipPopBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is left detached, and the inflater has no container to build the
    // root's layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkRoomInvitedVipPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false and the root is added by hand below; a non-null parent still
    // supplies layout params for the root.
    View root = inflater.inflate(R.layout.o00, parent, false);
    if (attachToParent) {
      // A parent must be given whenever attachToParent is true, since it is used here without a
      // check.
      parent.addView(root);
    }
    // Lookups run on the inflated root, so a layout lacking any expected id fails here with
    // NullPointerException.
    return bind(root);
  }

  @NonNull
  public static KkRoomInvitedVipPopBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; the first one missing is reported by its id.
    int id;
    // Each failed lookup breaks out of this labeled block, which skips the return and reaches the
    // throw below with id still holding the id that failed.
    missingId: {
      id = R.id.o〇;
      CircleImageView avatarView = rootView.findViewById(id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.oOO080O8;
      ImageView avatarFrameImage = rootView.findViewById(id);
      if (avatarFrameImage == null) {
        break missingId;
      }

      id = R.id.O8oOo〇〇O;
      ImageView buttonImage = rootView.findViewById(id);
      if (buttonImage == null) {
        break missingId;
      }

      id = R.id.o〇0o80;
      ImageView badgeImage = rootView.findViewById(id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.O000〇;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.〇00〇o0o〇;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.O00O00o;
      TextView descText = rootView.findViewById(id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.oo〇oO〇;
      RecyclerView vipPrivilegeList = rootView.findViewById(id);
      if (vipPrivilegeList == null) {
        break missingId;
      }

      id = R.id.〇8Ooo80o0;
      TextView privilegeTitleText = rootView.findViewById(id);
      if (privilegeTitleText == null) {
        break missingId;
      }

      id = R.id.o8oOoO0o0;
      LinearLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.〇8〇80O;
      TextView timeText = rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root of any other type throws ClassCastException
      // instead of the missing-view error.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.O〇〇〇008O;
      TextView confirmText = rootView.findViewById(id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.O8o〇OO〇8;
      TextView cancelText = rootView.findViewById(id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.O〇oo00〇Oo;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.〇〇oo08;
      ImageView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.o〇8oo0oo;
      TextView tipText = rootView.findViewById(id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.decor_image;
      ImageView decorImage = rootView.findViewById(id);
      if (decorImage == null) {
        break missingId;
      }

      id = R.id.bg_image;
      ImageView bgImage = rootView.findViewById(id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.action_text;
      TextView actionText = rootView.findViewById(id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      // rootLayout is passed twice, once for the private root and once for the public rootLayout
      // field.
      return new KkRoomInvitedVipPopBinding(rootLayout, avatarView, avatarFrameImage,
          buttonImage, badgeImage, nameText, titleText, descText, vipPrivilegeList,
          privilegeTitleText, infoLayout, timeText, rootLayout, confirmText, cancelText,
          contentLayout, iconImage, tipText, decorImage, bgImage, priceText, actionText, contentText);
    }
    // Turns the failing id into its resource name for the message; for example, if priceText is
    // absent, the block is left with id equal to R.id.price_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
