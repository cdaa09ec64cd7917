/*
 * Binds a RelativeLayout root and thirteen descendants: two containers, six ImageViews, a
 * RecyclerView, three SVGAImageViews from the SVGA player library, and a text view. bind walks the
 * IDs in declaration order and stops at the first absent view, throwing a NullPointerException
 * that names it; later IDs are not searched. After all thirteen are found, the root is cast and
 * the private constructor stores every view in a final field, so getRoot and the public fields
 * stay set for the binding's whole life.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.R;
import com.opensource.svgaplayer.SVGAImageView;

public final class KkPopFriendTaskRedCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final ConstraintLayout redLayout;

  @NonNull
  public final ImageView cardImage;

  @NonNull
  public final ImageView redAnim1Image;

  @NonNull
  public final ImageView redAnim2Image;

  @NonNull
  public final ImageView redCancelImage;

  @NonNull
  public final ImageView redEndImage;

  @NonNull
  public final ImageView redMoreImage;

  @NonNull
  public final LinearLayout redLinearLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The three SVGAImageView fields are only located here; none is started or given a movie by this
   * class.
   */
  @NonNull
  public final SVGAImageView lightSvga;

  @NonNull
  public final SVGAImageView particleSvga;

  @NonNull
  public final SVGAImageView redStartSvga;

  @NonNull
  public final TextView cardNameText;

  /**
   * Private, so bind is the only path to an instance; the parameters follow the same order as the
   * lookups.
   */
  private KkPopFriendTaskRedCardBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ConstraintLayout redLayout, @NonNull ImageView cardImage,
      @NonNull ImageView redAnim1Image, @NonNull ImageView redAnim2Image,
      @NonNull ImageView redCancelImage, @NonNull ImageView redEndImage,
      @NonNull ImageView redMoreImage, @NonNull LinearLayout redLinearLayout,
      @NonNull RecyclerView recyclerView, @NonNull SVGAImageView lightSvga,
      @NonNull SVGAImageView particleSvga, @NonNull SVGAImageView redStartSvga,
      @NonNull TextView cardNameText) {
    this.rootLayout = rootLayout;
    this.redLayout = redLayout;
    this.cardImage = cardImage;
    this.redAnim1Image = redAnim1Image;
    this.redAnim2Image = redAnim2Image;
    this.redCancelImage = redCancelImage;
    this.redEndImage = redEndImage;
    this.redMoreImage = redMoreImage;
    this.redLinearLayout = redLinearLayout;
    this.recyclerView = recyclerView;
    this.lightSvga = lightSvga;
    this.particleSvga = particleSvga;
    this.redStartSvga = redStartSvga;
    this.cardNameText = cardNameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static KkPopFriendTaskRedCardBinding bind(@NonNull View rootView) {
    // With thirteen lookups, the last assignment before a break identifies the failure; an ID that
    // fails early leaves later ones unsearched.
    int id;
    missingId: {
      id = R.id.kk_task_cl_red_layout;
      ConstraintLayout redLayout = rootView.findViewById(R.id.kk_task_cl_red_layout);
      if (redLayout == null) {
        break missingId;
      }

      id = R.id.kk_task_iv_card;
      ImageView cardImage = rootView.findViewById(R.id.kk_task_iv_card);
      if (cardImage == null) {
        break missingId;
      }

      // The two numbered animation images have distinct IDs, kk_task_iv_red_anim1 and
      // kk_task_iv_red_anim2, and are stored in separate fields in that order.
      id = R.id.kk_task_iv_red_anim1;
      ImageView redAnim1Image = rootView.findViewById(R.id.kk_task_iv_red_anim1);
      if (redAnim1Image == null) {
        break missingId;
      }

      id = R.id.kk_task_iv_red_anim2;
      ImageView redAnim2Image = rootView.findViewById(R.id.kk_task_iv_red_anim2);
      if (redAnim2Image == null) {
        break missingId;
      }

      id = R.id.kk_task_iv_red_cancel;
      ImageView redCancelImage = rootView.findViewById(R.id.kk_task_iv_red_cancel);
      if (redCancelImage == null) {
        break missingId;
      }

      id = R.id.kk_task_iv_red_end;
      ImageView redEndImage = rootView.findViewById(R.id.kk_task_iv_red_end);
      if (redEndImage == null) {
        break missingId;
      }

      id = R.id.kk_task_iv_red_more;
      ImageView redMoreImage = rootView.findViewById(R.id.kk_task_iv_red_more);
      if (redMoreImage == null) {
        break missingId;
      }

      id = R.id.kk_task_ll_red_layout;
      LinearLayout redLinearLayout = rootView.findViewById(R.id.kk_task_ll_red_layout);
      if (redLinearLayout == null) {
        break missingId;
      }

      // KkPopFriendTaskCardBinding uses the same ID, but because the search is rooted at rootView,
      // each binding picks up the list inside its own inflated layout.
      id = R.id.kk_task_rv_new;
      RecyclerView recyclerView = rootView.findViewById(R.id.kk_task_rv_new);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.kk_task_svg_light;
      SVGAImageView lightSvga = rootView.findViewById(R.id.kk_task_svg_light);
      if (lightSvga == null) {
        break missingId;
      }

      id = R.id.kk_task_svg_particle;
      SVGAImageView particleSvga = rootView.findViewById(R.id.kk_task_svg_particle);
      if (particleSvga == null) {
        break missingId;
      }

      id = R.id.kk_task_svg_red_start;
      SVGAImageView redStartSvga = rootView.findViewById(R.id.kk_task_svg_red_start);
      if (redStartSvga == null) {
        break missingId;
      }

      id = R.id.kk_task_tv_card_name;
      TextView cardNameText = rootView.findViewById(R.id.kk_task_tv_card_name);
      if (cardNameText == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; a root that is not a RelativeLayout then
      // throws ClassCastException instead of the missing-view error.
      return new KkPopFriendTaskRedCardBinding((RelativeLayout) rootView, redLayout, cardImage,
          redAnim1Image, redAnim2Image, redCancelImage, redEndImage, redMoreImage, redLinearLayout,
          recyclerView, lightSvga, particleSvga, redStartSvga, cardNameText);
    }
    // getResourceName returns the package:type/entry form, so if kk_task_svg_particle is absent
    // the message ends with id/kk_task_svg_particle, and the search stopped right after the light
    // SVGA view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
