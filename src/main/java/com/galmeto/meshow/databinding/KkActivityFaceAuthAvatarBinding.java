/*
 * Binds the views of the kk_activity_face_auth_avatar layout to typed final fields, so callers
 * reach them without their own lookups. inflate builds the layout and hands its root to bind. bind
 * finds each of eight required child views by id and only then creates the instance through the
 * private constructor. A missing child stops binding with a NullPointerException that names its
 * resource. getRoot returns the LinearLayout that was bound.
 */
package com.galmeto.meshow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.KKButton;
import com.galmeto.meshow.R;

public final class KkActivityFaceAuthAvatarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView avatarContainer;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final KKButton avatarUpload;

  @NonNull
  public final ImageView faceAvatar1;

  @NonNull
  public final ImageView faceAvatar2;

  @NonNull
  public final ImageView faceAvatar3;

  @NonNull
  public final ImageView faceAvatarNo;

  @NonNull
  public final ImageView faceIvDesc;

  /**
   * Private, so instances come only from bind, which passes views already checked to be non-null.
   */
  private KkActivityFaceAuthAvatarBinding(@NonNull LinearLayout rootView,
      @NonNull CardView avatarContainer, @NonNull ImageView avatarImage,
      @NonNull KKButton avatarUpload, @NonNull ImageView faceAvatar1, @NonNull ImageView faceAvatar2,
      @NonNull ImageView faceAvatar3, @NonNull ImageView faceAvatarNo,
      @NonNull ImageView faceIvDesc) {
    this.rootView = rootView;
    this.avatarContainer = avatarContainer;
    this.avatarImage = avatarImage;
    this.avatarUpload = avatarUpload;
    this.faceAvatar1 = faceAvatar1;
    this.faceAvatar2 = faceAvatar2;
    this.faceAvatar3 = faceAvatar3;
    this.faceAvatarNo = faceAvatarNo;
    this.faceIvDesc = faceIvDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static KkActivityFaceAuthAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkActivityFaceAuthAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself here; the parent only supplies layout params, and the
    // view is added by hand afterwards. The returned binding therefore always wraps the inflated
    // root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.kk_activity_face_auth_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkActivityFaceAuthAvatarBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception.
    int id;
    // A labeled block: each break skips the constructor call and falls through to the exception,
    // with id still holding the lookup that failed.
    missingId: {
      id = R.id.avatar_container;
      CardView avatarContainer = rootView.findViewById(id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      ImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.avatar_upload;
      KKButton avatarUpload = rootView.findViewById(id);
      if (avatarUpload == null) {
        break missingId;
      }

      id = R.id.face_avatar1;
      ImageView faceAvatar1 = rootView.findViewById(id);
      if (faceAvatar1 == null) {
        break missingId;
      }

      id = R.id.face_avatar2;
      ImageView faceAvatar2 = rootView.findViewById(id);
      if (faceAvatar2 == null) {
        break missingId;
      }

      id = R.id.face_avatar3;
      ImageView faceAvatar3 = rootView.findViewById(id);
      if (faceAvatar3 == null) {
        break missingId;
      }

      id = R.id.face_avatar_no;
      ImageView faceAvatarNo = rootView.findViewById(id);
      if (faceAvatarNo == null) {
        break missingId;
      }

      id = R.id.face_iv_desc;
      ImageView faceIvDesc = rootView.findViewById(id);
      if (faceIvDesc == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new KkActivityFaceAuthAvatarBinding((LinearLayout) rootView, avatarContainer,
          avatarImage, avatarUpload, faceAvatar1, faceAvatar2, faceAvatar3, faceAvatarNo,
          faceIvDesc);
    }
    // If face_avatar2 is absent, the first four lookups pass and id is R.id.face_avatar2. The
    // message then ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
