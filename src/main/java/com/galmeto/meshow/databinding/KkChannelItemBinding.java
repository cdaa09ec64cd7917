/*
 * Binds a channel item whose root is a BLConstraintLayout; the root also fills the container
 * field, and bind requires one child, a RoundedImageView under iv_home_bg, throwing with its
 * resource name when it is absent. The class offers only bind, so callers pass in an already
 * inflated view.
 */
package com.galmeto.meshow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.R;
import com.noober.background.view.BLConstraintLayout;

public final class KkChannelItemBinding implements ViewBinding {
  @NonNull
  private final BLConstraintLayout rootView;

  @NonNull
  public final BLConstraintLayout container;

  @NonNull
  public final RoundedImageView bgImage;

  private KkChannelItemBinding(@NonNull BLConstraintLayout rootView,
      @NonNull BLConstraintLayout container, @NonNull RoundedImageView bgImage) {
    this.rootView = rootView;
    this.container = container;
    this.bgImage = bgImage;
  }

  @Override
  @NonNull
  public BLConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkChannelItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as container, so this cast runs first and a root of another type
      // fails with ClassCastException before any id lookup.
      BLConstraintLayout container = (BLConstraintLayout) rootView;

      id = R.id.iv_home_bg;
      RoundedImageView bgImage = rootView.findViewById(id);
      if (bgImage == null) {
        break missingId;
      }

      return new KkChannelItemBinding((BLConstraintLayout) rootView, container, bgImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
