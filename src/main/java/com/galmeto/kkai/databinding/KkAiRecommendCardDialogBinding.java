/*
 * Inflates a layout whose root is a RelativeLayout, or wraps one already inflated, and finds five
 * required child views by id. It fails with an exception if any of them is missing. Both inflate
 * overloads end in bind, and bind runs every lookup before the private constructor. As a result,
 * an instance only ever exists with all of its child references filled.
 */
package com.galmeto.kkai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkai.R;

public final class KkAiRecommendCardDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  /**
   * Private, so every instance comes from bind, which has already checked each argument against
   * null.
   */
  private KkAiRecommendCardDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView coverImage, @NonNull LinearLayout actionLayout,
      @NonNull ImageView iconImage, @NonNull TextView titleText,
      @NonNull TextView descriptionText) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.actionLayout = actionLayout;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkAiRecommendCardDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkAiRecommendCardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are built for that container.
    // Attaching is left to addView below, so the result is always the layout's own root. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.kk_ai_recommend_card_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkAiRecommendCardDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so after a break, id names the view that was not
    // found. Only the first absent view in this order is reported: if both the title and
    // description views are missing, the message names the title's id.
    missingId: {
      id = R.id.o0o8〇;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.〇0o0o〇8O〇;
      LinearLayout actionLayout = rootView.findViewById(id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.〇8o00;
      ImageView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.〇〇0〇88;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.Oo8O〇〇;
      TextView descriptionText = rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The cast throws ClassCastException if the
      // given view is not a RelativeLayout.
      return new KkAiRecommendCardDialogBinding((RelativeLayout) rootView, coverImage,
          actionLayout, iconImage, titleText, descriptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
