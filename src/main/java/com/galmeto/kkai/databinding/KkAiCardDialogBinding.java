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

  private KkAiCardDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView avatar,
      @NonNull LinearLayout infoLayout, @NonNull TextView actionBtn, @NonNull ImageView cover,
      @NonNull TextView cardName, @NonNull TextView cardDesc, @NonNull ImageView actionBg,
      @NonNull ImageView logo, @NonNull TextView hintText) {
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
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkAiCardDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkAiCardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kk_ai_card_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkAiCardDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatar;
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

      return new KkAiCardDialogBinding((RelativeLayout) rootView, avatar, infoLayout, actionBtn,
          cover, cardName, cardDesc, actionBg, logo, hintText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
