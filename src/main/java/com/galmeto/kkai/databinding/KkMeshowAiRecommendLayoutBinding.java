/*
 * Inflates a layout whose root is a RelativeLayout, or wraps one already inflated, and finds six
 * required child views by id. These are a SpeedRecyclerView, a CustomIndicator, an image and three
 * text views. Both inflate overloads end in bind, and bind checks every view before the private
 * constructor runs. If a lookup fails, no instance is created; instead the exception names the
 * missing resource.
 */
package com.galmeto.kkai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkai.R;
import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.meshow.room.richlevel.SpeedRecyclerView;

public final class KkMeshowAiRecommendLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SpeedRecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CustomIndicator pageIndicator;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView actionText;

  /**
   * Private, so that callers obtain instances only through bind, after all six views were found.
   */
  private KkMeshowAiRecommendLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull SpeedRecyclerView recyclerView, @NonNull TextView titleText,
      @NonNull CustomIndicator pageIndicator, @NonNull ImageView backgroundImage,
      @NonNull TextView subtitleText, @NonNull TextView actionText) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.pageIndicator = pageIndicator;
    this.backgroundImage = backgroundImage;
    this.subtitleText = subtitleText;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkMeshowAiRecommendLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the XML are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkMeshowAiRecommendLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is always the layout's root. It is added to
    // the parent afterwards only on request, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.kk_meshow_ai_recommend_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkMeshowAiRecommendLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order, and each one updates id first. A break therefore leaves id
    // set to the first view that could not be found, which is the only one the message reports.
    missingId: {
      id = R.id.o8o0;
      SpeedRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.oOO0808;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.O〇O;
      CustomIndicator pageIndicator = rootView.findViewById(id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.oO;
      ImageView backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.OoO800880;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.OO80o;
      TextView actionText = rootView.findViewById(id);
      if (actionText == null) {
        break missingId;
      }

      // Only reached once every lookup returned a view. The cast throws ClassCastException if the
      // view handed to bind is not a RelativeLayout.
      return new KkMeshowAiRecommendLayoutBinding((RelativeLayout) rootView, recyclerView,
          titleText, pageIndicator, backgroundImage, subtitleText, actionText);
    }
    // getResourceName turns the integer id into its package:type/entry name. It throws
    // Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
