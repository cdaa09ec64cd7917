/*
 * Binds the kk_activity_face_auth_success layout, holding its LinearLayout root and one
 * CircleImageView child. inflate creates the layout and passes the root to bind, which looks up
 * the single required id before calling the private constructor. If that view is absent, bind
 * throws a NullPointerException naming the resource instead.
 */
package com.galmeto.meshow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;

public final class KkActivityFaceAuthSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView userAvatar;

  /**
   * Private; only bind builds instances, after confirming the avatar view exists.
   */
  private KkActivityFaceAuthSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView userAvatar) {
    this.rootView = rootView;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkActivityFaceAuthSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so nothing is attached and no container layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkActivityFaceAuthSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach; addView runs only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.kk_activity_face_auth_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkActivityFaceAuthSuccessBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception.
    int id;
    // The only lookup; a break here skips the return and goes to the exception.
    missingId: {
      id = R.id.user_avatar;
      CircleImageView userAvatar = rootView.findViewById(id);
      if (userAvatar == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout.
      return new KkActivityFaceAuthSuccessBinding((LinearLayout) rootView, userAvatar);
    }
    // With user_avatar missing, id is R.id.user_avatar and its resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
