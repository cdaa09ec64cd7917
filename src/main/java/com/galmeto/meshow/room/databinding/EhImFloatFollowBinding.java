/*
 * Binds an already-inflated ConstraintLayout to typed references for a rounded image, a
 * BLImageView, an ImageView, a BLTextView, a TextView and a content layout. bind is the only
 * factory. It looks up five children by ID, reuses the root as the content layout, and passes
 * everything to the private constructor. There are no inflate methods, so the caller inflates the
 * layout first.
 */
package com.galmeto.meshow.room.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.room.R;
import com.noober.background.view.BLImageView;
import com.noober.background.view.BLTextView;

public final class EhImFloatFollowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView roundedImage;

  @NonNull
  public final BLImageView blImageView;

  @NonNull
  public final ImageView imageView;

  /**
   * Always the same object as rootView, so changes made through this field and through getRoot
   * affect one view.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final BLTextView blTextView;

  @NonNull
  public final TextView textView;

  private EhImFloatFollowBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView roundedImage, @NonNull BLImageView blImageView,
      @NonNull ImageView imageView, @NonNull ConstraintLayout contentLayout,
      @NonNull BLTextView blTextView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.roundedImage = roundedImage;
    this.blImageView = blImageView;
    this.imageView = imageView;
    this.contentLayout = contentLayout;
    this.blTextView = blTextView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Resolves float_follow_rounded_image, float_follow_bl_image and float_follow_image, then the
   * two text IDs, stopping at the first null. The exception message carries the resource name of
   * the ID that failed.
   */
  @NonNull
  public static EhImFloatFollowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.float_follow_rounded_image;
      RoundedImageView roundedImage = rootView.findViewById(id);
      if (roundedImage == null) {
        break missingId;
      }

      id = R.id.float_follow_bl_image;
      BLImageView blImageView = rootView.findViewById(id);
      if (blImageView == null) {
        break missingId;
      }

      id = R.id.float_follow_image;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // The root view itself also serves as the content layout.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // By this point rootView has already been cast to ConstraintLayout. A root of another type
      // therefore throws ClassCastException before these two text lookups, not a missing-view
      // NullPointerException.
      id = R.id.float_follow_bl_text;
      BLTextView blTextView = rootView.findViewById(id);
      if (blTextView == null) {
        break missingId;
      }

      id = R.id.float_follow_text;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      return new EhImFloatFollowBinding((ConstraintLayout) rootView, roundedImage, blImageView,
          imageView, contentLayout, blTextView, textView);
    }
    // id still holds the ID of the failed lookup, because the content layout step reassigns
    // nothing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
