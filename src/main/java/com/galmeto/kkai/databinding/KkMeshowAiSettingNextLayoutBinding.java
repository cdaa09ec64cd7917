/*
 * Holds typed references to the views of the kk_meshow_ai_setting_next_layout layout, whose root
 * is a LinearLayout. Both inflate overloads create the layout unattached, optionally add it to the
 * parent, and pass the root to bind. bind looks up each child by id in a fixed order and builds
 * the instance through the private constructor. A lookup that returns null ends binding with a
 * NullPointerException naming the resource, so a layout edit that drops or renames one of these
 * ids fails at bind time.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkai.R;

/**
 * Each public field is final and non-null once construction succeeds, so callers can use the views
 * without null checks.
 */
public final class KkMeshowAiSettingNextLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ImageView topImage;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final RecyclerView catalogList;

  @NonNull
  public final RecyclerView voiceList;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final View sketchView;

  /**
   * Reachable only through bind, which supplies each view after checking it is non-null; the
   * constructor itself checks nothing.
   */
  private KkMeshowAiSettingNextLayoutBinding(@NonNull LinearLayout rootLayout,
      @NonNull ImageView topImage, @NonNull RelativeLayout headerLayout,
      @NonNull ImageView iconImage, @NonNull RelativeLayout contentLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull LinearLayout buttonLayout, @NonNull TextView actionText,
      @NonNull RecyclerView catalogList, @NonNull RecyclerView voiceList,
      @NonNull TextView descriptionText, @NonNull View sketchView) {
    this.rootLayout = rootLayout;
    this.topImage = topImage;
    this.headerLayout = headerLayout;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.buttonLayout = buttonLayout;
    this.actionText = actionText;
    this.catalogList = catalogList;
    this.voiceList = voiceList;
    this.descriptionText = descriptionText;
    this.sketchView = sketchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static KkMeshowAiSettingNextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent no layout params are generated for the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkMeshowAiSettingNextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: given a parent, the parent's layout params are still
    // applied, but inflate returns the root itself instead of the parent, and addView below
    // attaches it when requested.
    View root = inflater.inflate(R.layout.kk_meshow_ai_setting_next_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches the whole subtree of rootView, so these views need not be direct
   * children; rootView itself must be a LinearLayout or the cast before construction throws
   * ClassCastException.
   */
  @NonNull
  public static KkMeshowAiSettingNextLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.top_image;
      // findViewById returns null rather than throwing when the id is absent, which the null check
      // after each lookup relies on.
      ImageView topImage = rootView.findViewById(id);
      if (topImage == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.content_layout;
      RelativeLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = rootView.findViewById(id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.action_text;
      TextView actionText = rootView.findViewById(id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.catalog_list;
      RecyclerView catalogList = rootView.findViewById(id);
      if (catalogList == null) {
        break missingId;
      }

      id = R.id.voice_list;
      RecyclerView voiceList = rootView.findViewById(id);
      if (voiceList == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.sketch_view;
      View sketchView = rootView.findViewById(id);
      if (sketchView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view.
      return new KkMeshowAiSettingNextLayoutBinding((LinearLayout) rootView, topImage, headerLayout,
          iconImage, contentLayout, titleText, subtitleText, buttonLayout, actionText, catalogList,
          voiceList, descriptionText, sketchView);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing
    // voice_list is reported by that name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
