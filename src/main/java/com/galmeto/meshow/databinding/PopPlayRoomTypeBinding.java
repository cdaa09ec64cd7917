/*
 * Binds a popup layout whose root is a BLConstraintLayout and which holds two ImageViews, with the
 * ids iv_choose_high and iv_choose_meta. The static bind method finds each child in turn, casts
 * the root, and passes all three views to the private constructor. A missing child raises an
 * exception that names its id.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.R;
import com.noober.background.view.BLConstraintLayout;

/**
 * 选择房间类型
 */
public final class PopPlayRoomTypeBinding implements ViewBinding {
  @NonNull
  private final BLConstraintLayout rootView;

  @NonNull
  public final ImageView chooseHighImage;

  @NonNull
  public final ImageView chooseMetaImage;

  private PopPlayRoomTypeBinding(@NonNull BLConstraintLayout rootView,
      @NonNull ImageView chooseHighImage, @NonNull ImageView chooseMetaImage) {
    this.rootView = rootView;
    this.chooseHighImage = chooseHighImage;
    this.chooseMetaImage = chooseMetaImage;
  }

  @Override
  @NonNull
  public BLConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopPlayRoomTypeBinding bind(@NonNull View rootView) {
    int id;
    // With the labeled block, either failed lookup can break to the shared error path while id
    // still holds the id that was not found; if only iv_choose_meta is absent, id equals
    // R.id.iv_choose_meta.
    missingId: {
      id = R.id.iv_choose_high;
      ImageView chooseHighImage = rootView.findViewById(R.id.iv_choose_high);
      if (chooseHighImage == null) {
        break missingId;
      }

      id = R.id.iv_choose_meta;
      ImageView chooseMetaImage = rootView.findViewById(R.id.iv_choose_meta);
      if (chooseMetaImage == null) {
        break missingId;
      }

      return new PopPlayRoomTypeBinding((BLConstraintLayout) rootView, chooseHighImage,
          chooseMetaImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
