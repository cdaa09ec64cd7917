/*
 * Binds a RelativeLayout root holding a background container, a finish button, an info text and an
 * image, making them reachable as final fields. bind looks them up in that order. The first ID not
 * found is converted to its resource name and thrown inside a NullPointerException, so a partially
 * filled instance is never returned.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.R;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;

public final class KkPopFriendGuideEndBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final BLLinearLayout defLayout;

  @NonNull
  public final BLTextView finishButton;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final ImageView loveImage;

  private KkPopFriendGuideEndBinding(@NonNull RelativeLayout rootLayout,
      @NonNull BLLinearLayout defLayout, @NonNull BLTextView finishButton,
      @NonNull TextView infoText, @NonNull ImageView loveImage) {
    this.rootLayout = rootLayout;
    this.defLayout = defLayout;
    this.finishButton = finishButton;
    this.infoText = infoText;
    this.loveImage = loveImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static KkPopFriendGuideEndBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is friend_bll_def2, not the friend_bll_def ID used by the card and guide-start
      // bindings.
      id = R.id.friend_bll_def2;
      BLLinearLayout defLayout = rootView.findViewById(R.id.friend_bll_def2);
      if (defLayout == null) {
        break missingId;
      }

      id = R.id.pop_guide_blt_finish;
      BLTextView finishButton = rootView.findViewById(R.id.pop_guide_blt_finish);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.pop_guide_tv_info;
      TextView infoText = rootView.findViewById(R.id.pop_guide_tv_info);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.pop_guide_tv_love;
      ImageView loveImage = rootView.findViewById(R.id.pop_guide_tv_love);
      if (loveImage == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root cast fails with ClassCastException if
      // the layout's top view is not a RelativeLayout.
      return new KkPopFriendGuideEndBinding((RelativeLayout) rootView, defLayout, finishButton,
          infoText, loveImage);
    }
    // Reached only by a break, with id still holding the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
