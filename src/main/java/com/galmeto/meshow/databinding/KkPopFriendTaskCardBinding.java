/*
 * Binds a ConstraintLayout root and seven descendants: two images, a linear container, a
 * RecyclerView and three text views. bind looks up each ID in declaration order. The first one
 * that returns null sends control past the return to a throw that reports its resource name in a
 * NullPointerException. With all seven found, the root is cast and passed with them to the private
 * constructor.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.R;

public final class KkPopFriendTaskCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView cancelImage;

  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView signIconImage;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView signText;

  @NonNull
  public final TextView titleText;

  private KkPopFriendTaskCardBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageView cancelImage, @NonNull LinearLayout layoutContainer,
      @NonNull RecyclerView recyclerView, @NonNull ImageView signIconImage,
      @NonNull TextView descText, @NonNull TextView signText, @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.cancelImage = cancelImage;
    this.layoutContainer = layoutContainer;
    this.recyclerView = recyclerView;
    this.signIconImage = signIconImage;
    this.descText = descText;
    this.signText = signText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static KkPopFriendTaskCardBinding bind(@NonNull View rootView) {
    // Tracks the ID under search so the failure path knows which view to report; it is reassigned
    // before each of the seven lookups.
    int id;
    missingId: {
      id = R.id.kk_task_iv_cancel;
      ImageView cancelImage = rootView.findViewById(R.id.kk_task_iv_cancel);
      if (cancelImage == null) {
        break missingId;
      }

      id = R.id.kk_task_ll_layout;
      LinearLayout layoutContainer = rootView.findViewById(R.id.kk_task_ll_layout);
      if (layoutContainer == null) {
        break missingId;
      }

      // kk_task_rv_new is shared with KkPopFriendTaskRedCardBinding; the search is confined to
      // this rootView, so it finds this layout's list.
      id = R.id.kk_task_rv_new;
      RecyclerView recyclerView = rootView.findViewById(R.id.kk_task_rv_new);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.kk_task_sign_iv_kg;
      ImageView signIconImage = rootView.findViewById(R.id.kk_task_sign_iv_kg);
      if (signIconImage == null) {
        break missingId;
      }

      id = R.id.kk_task_sign_tv_desc;
      TextView descText = rootView.findViewById(R.id.kk_task_sign_tv_desc);
      if (descText == null) {
        break missingId;
      }

      id = R.id.kk_task_sign_tv_sign;
      TextView signText = rootView.findViewById(R.id.kk_task_sign_tv_sign);
      if (signText == null) {
        break missingId;
      }

      id = R.id.kk_task_tv_title;
      TextView titleText = rootView.findViewById(R.id.kk_task_tv_title);
      if (titleText == null) {
        break missingId;
      }

      // Because the cast comes last, a wrongly typed root surfaces as ClassCastException only once
      // every child ID has been confirmed.
      return new KkPopFriendTaskCardBinding((ConstraintLayout) rootView, cancelImage,
          layoutContainer, recyclerView, signIconImage, descText, signText, titleText);
    }
    // For example, if the sign text is absent, id holds kk_task_sign_tv_sign and the message ends
    // with id/kk_task_sign_tv_sign.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
