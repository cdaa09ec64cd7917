/*
 * Binds a ConstraintLayout-rooted layout holding an avatar, two icons and three text views,
 * keeping a typed final reference to each. Both inflate overloads build the view tree from the
 * kk_av_chat_invite layout and hand it to bind, which looks up all six children by ID and creates
 * the binding only when every one is found. If any lookup fails, bind throws a
 * NullPointerException naming that view's resource ID.
 */
package com.galmeto.meshow.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;

public final class KkAvChatInviteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView avatarView;

  @NonNull
  public final ImageView leftIconView;

  @NonNull
  public final ImageView rightIconView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView actionText;

  private KkAvChatInviteBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView avatarView, @NonNull ImageView leftIconView,
      @NonNull ImageView rightIconView, @NonNull TextView nameText, @NonNull TextView titleText,
      @NonNull TextView actionText) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.leftIconView = leftIconView;
    this.rightIconView = rightIconView;
    this.nameText = nameText;
    this.titleText = titleText;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkAvChatInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkAvChatInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; when attachToParent is true the root is added afterward,
    // which needs a non-null parent or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.kk_av_chat_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkAvChatInviteBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block past the constructor; id holds the ID of
    // the lookup that just ran, so the error message names the first view that was missing.
    missingId: {
      id = R.id.avatar_view;
      CircleImageView avatarView = rootView.findViewById(id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.left_icon_view;
      ImageView leftIconView = rootView.findViewById(id);
      if (leftIconView == null) {
        break missingId;
      }

      id = R.id.right_icon_view;
      ImageView rightIconView = rootView.findViewById(id);
      if (rightIconView == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.action_text;
      TextView actionText = rootView.findViewById(id);
      if (actionText == null) {
        break missingId;
      }

      // The cast expects the passed root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new KkAvChatInviteBinding((ConstraintLayout) rootView, avatarView, leftIconView,
          rightIconView, nameText, titleText, actionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
