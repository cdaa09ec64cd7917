/*
 * Binds a LinearLayout root to three required children, found by resource id: a RoundedImageView,
 * an ImageView and a TextView. The constructor is private, so code outside this class obtains an
 * instance only through the static bind method. That method either returns a binding with all four
 * views set or throws before any binding is built.
 */
package com.galmeto.meshow.room.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.room.R;

public final class KkDanceAnchorItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView roundedImage;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text;

  private KkDanceAnchorItemBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView roundedImage, @NonNull ImageView image, @NonNull TextView text) {
    this.rootView = rootView;
    this.roundedImage = roundedImage;
    this.image = image;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkDanceAnchorItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the id of the first missing one is reported.
    int id = R.id.kk_dance_anchor_rounded_image;
    RoundedImageView roundedImage = rootView.findViewById(id);
    if (roundedImage != null) {
      id = R.id.kk_dance_anchor_image;
      ImageView image = rootView.findViewById(id);
      if (image != null) {
        id = R.id.kk_dance_anchor_text;
        TextView text = rootView.findViewById(id);
        if (text != null) {
          // The cast assumes the passed root is a LinearLayout; a root of any other view type
          // fails here with a ClassCastException.
          return new KkDanceAnchorItemBinding((LinearLayout) rootView, roundedImage, image, text);
        }
      }
    }

    String missingId =
    rootView.getResources().getResourceName(id);
    // id still holds the id checked last, so the resource name lookup names exactly the child that
    // came back null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
