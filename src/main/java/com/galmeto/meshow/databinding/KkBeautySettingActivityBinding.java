/*
 * Binds the kk_beauty_setting_activity layout: inflate builds the view tree and passes it to bind,
 * which looks up three required child views by id and wraps them with the RelativeLayout root in
 * one object whose fields are final. Callers reach the children through the public fields and the
 * root through getRoot.
 */
package com.galmeto.meshow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.R;

public final class KkBeautySettingActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout beautyRl;

  @NonNull
  public final ImageView leftBtn;

  @NonNull
  public final RelativeLayout videoView;

  private KkBeautySettingActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout beautyRl, @NonNull ImageView leftBtn,
      @NonNull RelativeLayout videoView) {
    this.rootView = rootView;
    this.beautyRl = beautyRl;
    this.leftBtn = leftBtn;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkBeautySettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent, so the caller must add the returned root to
    // a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkBeautySettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, lets the inflater build layout params while attach stays false;
    // attaching is done by addView below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.kk_beauty_setting_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkBeautySettingActivityBinding bind(@NonNull View rootView) {
    // id always holds the id of the most recent lookup, so when one fails the code after the
    // labeled block can name exactly that view.
    int id;
    missingId: {
      id = R.id.beauty_rl;
      RelativeLayout beautyRl = rootView.findViewById(id);
      if (beautyRl == null) {
        break missingId;
      }

      id = R.id.left_btn;
      ImageView leftBtn = rootView.findViewById(id);
      if (leftBtn == null) {
        break missingId;
      }

      id = R.id.video_view;
      RelativeLayout videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast throws ClassCastException if the
      // view passed in is not a RelativeLayout.
      return new KkBeautySettingActivityBinding((RelativeLayout) rootView, beautyRl, leftBtn,
          videoView);
    }
    // Turns the failing id into its resource name so the exception message names the missing view
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
