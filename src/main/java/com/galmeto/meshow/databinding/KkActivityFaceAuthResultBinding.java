/*
 * Binds the kk_activity_face_auth_result layout to typed final fields. The fields include a
 * progress bar, a button, an image, a FrameLayout and three TextViews. inflate creates the layout
 * and forwards its root to bind. bind checks the seven ids one after another and builds the
 * instance only when all exist, otherwise it throws a NullPointerException naming the first absent
 * id. getRoot returns the LinearLayout given to bind.
 */
package com.galmeto.meshow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKButton;
import com.galmeto.meshow.R;

public final class KkActivityFaceAuthResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AnimProgressBar animProgress;

  @NonNull
  public final KKButton button;

  @NonNull
  public final TextView finishText;

  @NonNull
  public final ImageView resultImage;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView titleText;

  /**
   * Private; bind is the only caller and passes views already checked against null.
   */
  private KkActivityFaceAuthResultBinding(@NonNull LinearLayout rootView,
      @NonNull AnimProgressBar animProgress, @NonNull KKButton button, @NonNull TextView finishText,
      @NonNull ImageView resultImage, @NonNull FrameLayout loadingLayout, @NonNull TextView tipText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.animProgress = animProgress;
    this.button = button;
    this.finishText = finishText;
    this.resultImage = resultImage;
    this.loadingLayout = loadingLayout;
    this.tipText = tipText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkActivityFaceAuthResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root keeps no layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkActivityFaceAuthResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches on its own; addView below does so only on request, and bind
    // always receives the inflated root. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.kk_activity_face_auth_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkActivityFaceAuthResultBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception.
    int id;
    // Each break leaves this block before the return, so control reaches the exception with id on
    // the failed lookup.
    missingId: {
      id = R.id.result_anim;
      AnimProgressBar animProgress = rootView.findViewById(id);
      if (animProgress == null) {
        break missingId;
      }

      id = R.id.result_btn;
      KKButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.result_finish;
      TextView finishText = rootView.findViewById(id);
      if (finishText == null) {
        break missingId;
      }

      id = R.id.result_image;
      ImageView resultImage = rootView.findViewById(id);
      if (resultImage == null) {
        break missingId;
      }

      id = R.id.result_loading;
      FrameLayout loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.result_tip;
      TextView tipText = rootView.findViewById(id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.result_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; any other type throws ClassCastException.
      return new KkActivityFaceAuthResultBinding((LinearLayout) rootView, animProgress, button,
          finishText, resultImage, loadingLayout, tipText, titleText);
    }
    // Lookups run in a fixed order, so only the first absent id is reported. For example, a
    // missing result_loading gives id equal to R.id.result_loading, even if result_tip is also
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
