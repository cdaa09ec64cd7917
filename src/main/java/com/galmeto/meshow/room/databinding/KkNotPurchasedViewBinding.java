/*
 * Gives typed access to the views of one inflated layout: a ConstraintLayout root plus twelve
 * child references, among them five text views and three images. Both inflate overloads inflate
 * the layout and pass the result to bind. bind looks up each child by ID and alone calls the
 * private constructor, so a binding exists only when every required view was found. If a view is
 * missing, bind throws with that view's resource name instead.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.room.R;

public final class KkNotPurchasedViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same root object for containerLayout, so the two fields
   * refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout buttonLayout;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final TextView fifthText;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final ConstraintLayout overlayLayout;

  @NonNull
  public final RelativeLayout priceLayout;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final ImageView thirdImage;

  /**
   * Stores the references as given; it is private, so instances come only from bind after all
   * lookups succeeded.
   */
  private KkNotPurchasedViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout buttonLayout, @NonNull ConstraintLayout containerLayout,
      @NonNull TextView fifthText, @NonNull TextView firstText, @NonNull ImageView firstImage,
      @NonNull TextView fourthText, @NonNull ConstraintLayout overlayLayout,
      @NonNull RelativeLayout priceLayout, @NonNull TextView secondText,
      @NonNull ImageView secondImage, @NonNull TextView thirdText, @NonNull ImageView thirdImage) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.containerLayout = containerLayout;
    this.fifthText = fifthText;
    this.firstText = firstText;
    this.firstImage = firstImage;
    this.fourthText = fourthText;
    this.overlayLayout = overlayLayout;
    this.priceLayout = priceLayout;
    this.secondText = secondText;
    this.secondImage = secondImage;
    this.thirdText = thirdText;
    this.thirdImage = thirdImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a parent
   * view.
   */
  @NonNull
  public static KkNotPurchasedViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent, when given, is passed to inflate only so its layout params can be generated, with
   * attach forced to false. The addView call attaches the root only when attachToParent is true,
   * and that case needs a non-null parent.
   */
  @NonNull
  public static KkNotPurchasedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.〇〇Oo0O〇8o, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkNotPurchasedViewBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the error below.
    int id;
    // The labelled block lets any failed lookup jump past the constructor. id always holds the
    // last ID tried, so after a break it names the first missing view in this order, and later IDs
    // are not checked.
    missingId: {
      id = R.id.〇oOO8o〇o〇;
      ConstraintLayout overlayLayout = rootView.findViewById(id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = R.id.O888o8〇;
      ImageView firstImage = rootView.findViewById(id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.oOo00O8;
      ImageView secondImage = rootView.findViewById(id);
      if (secondImage == null) {
        break missingId;
      }

      // The root itself serves as containerLayout, so this needs no lookup and can never trigger
      // the missing-view error.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.O〇o〇〇〇;
      ImageView thirdImage = rootView.findViewById(id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.oo80O〇;
      RelativeLayout priceLayout = rootView.findViewById(id);
      if (priceLayout == null) {
        break missingId;
      }

      id = R.id.o8Oo〇80;
      ConstraintLayout buttonLayout = rootView.findViewById(id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.〇00o080O;
      TextView firstText = rootView.findViewById(id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.o8O8〇;
      TextView secondText = rootView.findViewById(id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.O8o〇OO〇8;
      TextView thirdText = rootView.findViewById(id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.〇000008;
      TextView fourthText = rootView.findViewById(id);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.Oooo00;
      TextView fifthText = rootView.findViewById(id);
      if (fifthText == null) {
        break missingId;
      }

      // This cast, like the one for containerLayout, throws ClassCastException if the bound root
      // is not a ConstraintLayout.
      return new KkNotPurchasedViewBinding((ConstraintLayout) rootView, buttonLayout, containerLayout,
          fifthText, firstText, firstImage, fourthText, overlayLayout, priceLayout, secondText,
          secondImage, thirdText, thirdImage);
    }
    // Turns the numeric ID into its resource name so the exception message is readable rather than
    // a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
