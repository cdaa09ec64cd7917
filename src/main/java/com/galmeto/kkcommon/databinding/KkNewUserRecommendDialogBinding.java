/*
 * Binds a layout with a RelativeLayout root to typed references for two image and text pairs, a
 * nested content RelativeLayout, a CircleImageView avatar, a Lottie animation view and a final
 * TextView. Both inflate overloads end in bind, which resolves the eight children by ID in
 * declaration order and builds the binding only when every one is found. The first lookup that
 * returns null stops the search and becomes a NullPointerException naming that resource.
 */
package com.galmeto.kkcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.widget.CircleImageView;

public final class KkNewUserRecommendDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final TextView lastText;

  private KkNewUserRecommendDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView firstImage, @NonNull TextView firstText, @NonNull TextView secondText,
      @NonNull ImageView secondImage, @NonNull RelativeLayout contentLayout,
      @NonNull CircleImageView avatar, @NonNull LottieAnimationView animationView,
      @NonNull TextView lastText) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.firstText = firstText;
    this.secondText = secondText;
    this.secondImage = secondImage;
    this.contentLayout = contentLayout;
    this.avatar = avatar;
    this.animationView = animationView;
    this.lastText = lastText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkNewUserRecommendDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the root receives no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkNewUserRecommendDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root itself only when asked; passing attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.Oo〇, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkNewUserRecommendDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step reassigns id before its lookup, so after a break id identifies the absent view;
    // views found earlier are discarded.
    missingId: {
      id = R.id.O8〇;
      ImageView firstImage = rootView.findViewById(id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.o0;
      TextView firstText = rootView.findViewById(id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.OOO;
      TextView secondText = rootView.findViewById(id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.OOo;
      ImageView secondImage = rootView.findViewById(id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.o〇0;
      RelativeLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.〇〇OO;
      CircleImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.〇〇80O;
      LottieAnimationView animationView = rootView.findViewById(id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.OO80o;
      TextView lastText = rootView.findViewById(id);
      if (lastText == null) {
        break missingId;
      }

      // The cast is unchecked: a root that is not a RelativeLayout throws ClassCastException
      // rather than the missing-view error.
      return new KkNewUserRecommendDialogBinding((RelativeLayout) rootView, firstImage, firstText,
          secondText, secondImage, contentLayout, avatar, animationView, lastText);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message; it
    // throws Resources.NotFoundException itself if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
