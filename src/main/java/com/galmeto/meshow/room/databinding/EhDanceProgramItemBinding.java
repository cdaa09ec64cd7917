/*
 * Wraps an already-inflated item view whose root is a ConstraintLayout and keeps typed references
 * to its seven required children: one ImageView, two RoundedImageViews and four TextViews.
 * Instances come only from bind, which finds each child by ID and hands them all to the private
 * constructor. getRoot then returns the same view that was passed to bind. There is no inflate
 * method here, so the caller must inflate the layout before calling bind.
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

/**
 * The view fields are final and set once in the constructor, so a binding keeps referring to the
 * same views for its whole lifetime.
 */
public final class EhDanceProgramItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RoundedImageView roundedImageOne;

  @NonNull
  public final RoundedImageView roundedImageTwo;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  private EhDanceProgramItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull RoundedImageView roundedImageOne,
      @NonNull RoundedImageView roundedImageTwo, @NonNull TextView textView1,
      @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.roundedImageOne = roundedImageOne;
    this.roundedImageTwo = roundedImageTwo;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Searches rootView and its descendants with findViewById in a fixed order and returns a binding
   * only if every ID resolves. Otherwise it throws a NullPointerException naming the first absent
   * ID. For example, if the first two lookups succeed and dance_program_rounded_image_two returns
   * null, the message carries that ID's resource name.
   */
  @NonNull
  public static EhDanceProgramItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.dance_program_image;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.dance_program_rounded_image_one;
      RoundedImageView roundedImageOne = rootView.findViewById(id);
      if (roundedImageOne == null) {
        break missingId;
      }

      id = R.id.dance_program_rounded_image_two;
      RoundedImageView roundedImageTwo = rootView.findViewById(id);
      if (roundedImageTwo == null) {
        break missingId;
      }

      id = R.id.dance_program_text_1;
      TextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.dance_program_text_2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.dance_program_text_3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.dance_program_text_4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even after every
      // child lookup has succeeded.
      return new EhDanceProgramItemBinding((ConstraintLayout) rootView, imageView, roundedImageOne,
          roundedImageTwo, textView1, textView2, textView3, textView4);
    }
    // id is reassigned before each lookup, so here it still holds the ID whose lookup failed; the
    // success path returns above and never reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
