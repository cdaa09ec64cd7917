/*
 * Maps the views of kk_activity_nft_detail_layout onto typed final fields. The inflate overloads
 * inflate the layout detached, optionally add it to a parent, and pass the root to bind. bind
 * finds each child by ID in order and either builds the binding or throws with the unresolved ID's
 * name. The root must be a ConstraintLayout, and it serves as both getRoot() and contentLayout.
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
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.room.R;
import com.noober.background.view.BLLinearLayout;

/**
 * Built only through bind, so each public field refers to a view that existed under the root at
 * binding time.
 */
public final class KkActivityNftDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final BLLinearLayout detailContainer;

  @NonNull
  public final LinearLayout tabLayout;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Several parameters share the TextView type, so the argument order in bind's constructor call
   * must match this list exactly, or text views are silently swapped.
   */
  private KkActivityNftDetailLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backImage, @NonNull ImageView closeImage,
      @NonNull ConstraintLayout contentLayout, @NonNull BLLinearLayout detailContainer,
      @NonNull LinearLayout tabLayout, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout emptyLayout, @NonNull Toolbar toolbar,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull TextView priceText) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.closeImage = closeImage;
    this.contentLayout = contentLayout;
    this.detailContainer = detailContainer;
    this.tabLayout = tabLayout;
    this.recyclerView = recyclerView;
    this.emptyLayout = emptyLayout;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's XML layout params are not applied, and the returned view is
   * left unattached.
   */
  @NonNull
  public static KkActivityNftDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies LayoutParams to inflate, and attaching happens by hand. If
   * attachToParent is true, parent must be non-null or addView throws NullPointerException, and a
   * later bind failure leaves the view already attached.
   */
  @NonNull
  public static KkActivityNftDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kk_activity_nft_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkActivityNftDetailLayoutBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by name.
    int id;
    // id is assigned before each search, so a break leaves it holding the unresolved ID; normal
    // exit from the block happens only through the return.
    missingId: {
      id = R.id.iv_back;
      ImageView backImage = rootView.findViewById(id);
      if (backImage == null) {
        break missingId;
      }

      // closeImage is bound to the view with ID iv_close.
      id = R.id.iv_close;
      ImageView closeImage = rootView.findViewById(id);
      if (closeImage == null) {
        break missingId;
      }

      // The root is cast, not found by ID, so a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.ll_detail;
      BLLinearLayout detailContainer = rootView.findViewById(id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.ll_tab_bar;
      LinearLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // emptyLayout is bound to the view with ID rl_top.
      id = R.id.rl_top;
      RelativeLayout emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      // For example, if every earlier ID resolves but toolbar does not, id is R.id.toolbar at the
      // break, and the message names that entry.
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

      id = R.id.tv_nft_subtitle;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tv_nft_price;
      TextView priceText = rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }

      return new KkActivityNftDetailLayoutBinding((ConstraintLayout) rootView, backImage, closeImage,
          contentLayout, detailContainer, tabLayout, recyclerView, emptyLayout, toolbar, titleText,
          subtitleText, priceText);
    }
    // getResourceName renders the int ID as a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
