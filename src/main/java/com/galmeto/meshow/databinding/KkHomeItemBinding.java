/*
 * Holds typed references to the views of one home item layout whose root is a BLConstraintLayout.
 * The static bind method looks up each child by resource id under the given root. Only when all
 * seven are found does it call the private constructor, so a binding never holds a null public
 * field. Otherwise bind throws instead of returning a partial binding.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.R;
import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;

public final class KkHomeItemBinding implements ViewBinding {
  @NonNull
  private final BLConstraintLayout root;

  @NonNull
  public final BLConstraintLayout container;

  @NonNull
  public final RoundedImageView homeBgImage;

  @NonNull
  public final BLLinearLayout signUpLayout;

  @NonNull
  public final LinearLayout startEndTimeLayout;

  @NonNull
  public final TextView homeSubtitle;

  @NonNull
  public final TextView homeTitle;

  @NonNull
  public final BLTextView signUpText;

  @NonNull
  public final TextView startEndTime;

  private KkHomeItemBinding(@NonNull BLConstraintLayout rootView,
      @NonNull BLConstraintLayout container, @NonNull RoundedImageView homeBgImage,
      @NonNull BLLinearLayout signUpLayout, @NonNull LinearLayout startEndTimeLayout,
      @NonNull TextView homeSubtitle, @NonNull TextView homeTitle,
      @NonNull BLTextView signUpText, @NonNull TextView startEndTime) {
    this.root = rootView;
    this.container = container;
    this.homeBgImage = homeBgImage;
    this.signUpLayout = signUpLayout;
    this.startEndTimeLayout = startEndTimeLayout;
    this.homeSubtitle = homeSubtitle;
    this.homeTitle = homeTitle;
    this.signUpText = signUpText;
    this.startEndTime = startEndTime;
  }

  @Override
  @NonNull
  public BLConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static KkHomeItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the return to the shared error path, with
    // id still holding the resource id of the view that was not found.
    missingId: {
      // The root view itself serves as container, so this cast throws ClassCastException before
      // any lookup if rootView is not a BLConstraintLayout.
      BLConstraintLayout container = (BLConstraintLayout) rootView;

      // Lookups run in this fixed order, so when several views are absent only the first missing
      // one is reported.
      id = R.id.iv_home_bg;
      RoundedImageView homeBgImage = rootView.findViewById(id);
      if (homeBgImage == null) {
        break missingId;
      }

      id = R.id.ll_sign_up;
      BLLinearLayout signUpLayout = rootView.findViewById(id);
      if (signUpLayout == null) {
        break missingId;
      }

      id = R.id.ll_start_end_time;
      LinearLayout startEndTimeLayout = rootView.findViewById(id);
      if (startEndTimeLayout == null) {
        break missingId;
      }

      id = R.id.tv_home_subtitle;
      TextView homeSubtitle = rootView.findViewById(id);
      if (homeSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_home_title;
      TextView homeTitle = rootView.findViewById(id);
      if (homeTitle == null) {
        break missingId;
      }

      id = R.id.tv_sign_up;
      BLTextView signUpText = rootView.findViewById(id);
      if (signUpText == null) {
        break missingId;
      }

      id = R.id.tv_start_end_time;
      TextView startEndTime = rootView.findViewById(id);
      if (startEndTime == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so root and container refer to the same view
      // object.
      return new KkHomeItemBinding((BLConstraintLayout) rootView, container, homeBgImage,
          signUpLayout, startEndTimeLayout, homeSubtitle, homeTitle, signUpText, startEndTime);
    }
    // getResourceName turns the failing id into its full resource name. For example, a layout
    // lacking only tv_home_title gives a message ending in id/tv_home_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
