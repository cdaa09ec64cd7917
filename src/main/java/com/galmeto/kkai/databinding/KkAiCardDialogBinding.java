/*
 * Binds the kk_ai_card_dialog layout to typed fields: both inflate overloads build the view tree
 * and pass it to bind, which looks up seventeen child views by id in a fixed order and calls the
 * private constructor only if all of them are found. The first lookup that returns null is turned
 * into a NullPointerException naming its id, so a caller gets either a fully populated binding or
 * an exception.
 */
package com.galmeto.kkai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkai.R;

public final class KkAiCardDialogBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot; its type must match the RelativeLayout cast
   * in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView actionBtn;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView cardName;

  @NonNull
  public final TextView cardDesc;

  @NonNull
  public final ImageView actionBg;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView qrImage;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView actionText;

  /**
   * Private, so instances come only from bind, after every child lookup has succeeded.
   */
  private KkAiCardDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView avatar,
      @NonNull LinearLayout infoLayout, @NonNull TextView actionBtn, @NonNull ImageView cover,
      @NonNull TextView cardName, @NonNull TextView cardDesc, @NonNull ImageView actionBg,
      @NonNull ImageView logo, @NonNull TextView hintText, @NonNull ImageView avatarImage, @NonNull ImageView coverImage, @NonNull ImageView qrImage, @NonNull ImageView logoImage, @NonNull TextView titleText, @NonNull TextView descText, @NonNull TextView nameText, @NonNull TextView actionText) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.infoLayout = infoLayout;
    this.actionBtn = actionBtn;
    this.cover = cover;
    this.cardName = cardName;
    this.cardDesc = cardDesc;
    this.actionBg = actionBg;
    this.logo = logo;
    this.hintText = hintText;
    this.avatarImage = avatarImage;
    this.coverImage = coverImage;
    this.qrImage = qrImage;
    this.logoImage = logoImage;
    this.titleText = titleText;
    this.descText = descText;
    this.nameText = nameText;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static KkAiCardDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkAiCardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build layout params for the root; attaching is
    // left to the next step, so the view is added at most once.
    View root = inflater.inflate(R.layout.kk_ai_card_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkAiCardDialogBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names exactly the view that was
    // missing.
    int id;
    // Every break jumps past the return to the error path below; the block cannot finish normally
    // because it ends in a return.
    missingId: {
      id = R.id.avatar;
      // findViewById searches rootView and its descendants; its generic result is cast to the
      // declared type, so a view with this id but another class throws ClassCastException.
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.action_btn;
      TextView actionBtn = rootView.findViewById(id);
      if (actionBtn == null) {
        break missingId;
      }

      // Example: if the layout has avatar, info_layout and action_btn but no cover, this lookup
      // returns null, id stays R.id.cover, and none of the lookups below run.
      id = R.id.cover;
      ImageView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.card_name;
      TextView cardName = rootView.findViewById(id);
      if (cardName == null) {
        break missingId;
      }

      id = R.id.card_desc;
      TextView cardDesc = rootView.findViewById(id);
      if (cardDesc == null) {
        break missingId;
      }

      id = R.id.action_bg;
      ImageView actionBg = rootView.findViewById(id);
      if (actionBg == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      ImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.cover_image;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.qr_image;
      ImageView qrImage = rootView.findViewById(id);
      if (qrImage == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = rootView.findViewById(id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.desc_text;
      TextView descText = rootView.findViewById(id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.action_text;
      TextView actionText = rootView.findViewById(id);
      if (actionText == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups found a view; the cast requires the layout's root
      // to be a RelativeLayout.
      return new KkAiCardDialogBinding((RelativeLayout) rootView, avatar, infoLayout, actionBtn,
          cover, cardName, cardDesc, actionBg, logo, hintText, avatarImage, coverImage, qrImage, logoImage, titleText, descText, nameText, actionText);
    }
    // Turns the numeric id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
