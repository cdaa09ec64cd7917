/*
 * Maps the views of kk_activity_nft_pay_success_layout onto typed final fields. The inflate
 * overloads inflate the layout without attaching it, optionally add it to a parent themselves, and
 * hand the root to bind. bind resolves each child by ID in a fixed order, then either builds the
 * binding or throws naming the unresolved ID. The root must be a ConstraintLayout and is shared by
 * getRoot() and contentLayout.
 */
package com.galmeto.meshow.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.room.R;
import com.noober.background.view.BLLinearLayout;

/**
 * Only bind creates instances, so all public fields refer to views present under the root when the
 * binding was made.
 */
public final class KkActivityNftPaySuccessLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final BLLinearLayout detailContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView shareImage;

  /**
   * The three ImageView parameters come first and the two TextViews last; bind must pass them in
   * exactly this order, or images and texts are wired to the wrong fields without a compile error.
   */
  private KkActivityNftPaySuccessLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backImage, @NonNull ImageView closeImage,
      @NonNull ImageView shareImage, @NonNull ConstraintLayout contentLayout,
      @NonNull BLLinearLayout detailContainer, @NonNull RelativeLayout headerLayout,
      @NonNull RelativeLayout footerLayout, @NonNull Toolbar toolbar,
      @NonNull TextView titleText, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.closeImage = closeImage;
    this.shareImage = shareImage;
    this.contentLayout = contentLayout;
    this.detailContainer = detailContainer;
    this.headerLayout = headerLayout;
    this.footerLayout = footerLayout;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root's XML layout params are dropped and the view is returned
   * unattached.
   */
  @NonNull
  public static KkActivityNftPaySuccessLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * inflate gets the parent only to build LayoutParams, and attaching is done by hand. With
   * attachToParent true, a null parent makes addView throw NullPointerException, and if bind then
   * fails, the view stays attached.
   */
  @NonNull
  public static KkActivityNftPaySuccessLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kk_activity_nft_pay_success_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkActivityNftPaySuccessLayoutBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by name.
    int id;
    // id is set before every lookup, so when a break runs it still holds the ID that was not
    // found; the block ends normally only at its return.
    missingId: {
      id = R.id.iv_back;
      ImageView backImage = rootView.findViewById(id);
      if (backImage == null) {
        break missingId;
      }

      // closeImage is bound to iv_pay_close.
      id = R.id.iv_pay_close;
      ImageView closeImage = rootView.findViewById(id);
      if (closeImage == null) {
        break missingId;
      }

      // shareImage is bound to the view with ID iv_right.
      id = R.id.iv_right;
      ImageView shareImage = rootView.findViewById(id);
      if (shareImage == null) {
        break missingId;
      }

      // Casting the root instead of looking it up means a non-ConstraintLayout root throws
      // ClassCastException here.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.ll_detail;
      BLLinearLayout detailContainer = rootView.findViewById(id);
      if (detailContainer == null) {
        break missingId;
      }

      // headerLayout is bound to rl_top, and footerLayout below to rl_bottom.
      id = R.id.rl_top;
      RelativeLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.rl_bottom;
      RelativeLayout footerLayout = rootView.findViewById(id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_nft_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // For example, if every earlier ID resolves but tv_message does not, id is R.id.tv_message
      // at the break, and the message names that entry.
      id = R.id.tv_message;
      TextView messageText = rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      return new KkActivityNftPaySuccessLayoutBinding((ConstraintLayout) rootView, backImage,
          closeImage, shareImage, contentLayout, detailContainer, headerLayout, footerLayout,
          toolbar, titleText, messageText);
    }
    // getResourceName gives the package:type/entry name of the unresolved ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
