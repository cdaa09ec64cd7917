/*
 * Binds six child views of an inflated ConstraintLayout tree to typed final fields. Only bind is
 * offered, so the caller inflates the layout and passes in its root. Each id is looked up in turn,
 * and the first null stops bind with a NullPointerException that names that id. Every id used here
 * is a page_ id that KkNftMyPageBinding also looks up.
 */
package com.galmeto.meshow.room.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.room.R;

public final class KkNftShopPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final RelativeLayout emptyPanel;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView priceText;

  /**
   * Argument order must match the call in bind. Three parameters are TextViews, so swapping two of
   * them still compiles but wires the wrong view.
   */
  private KkNftShopPageBinding(
      @NonNull ConstraintLayout rootLayout,
      @NonNull TextView titleText,
      @NonNull ImageView iconImage,
      @NonNull RecyclerView itemList,
      @NonNull RelativeLayout emptyPanel,
      @NonNull TextView nameText,
      @NonNull TextView priceText) {
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.itemList = itemList;
    this.emptyPanel = emptyPanel;
    this.nameText = nameText;
    this.priceText = priceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static KkNftShopPageBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id holding the failing id and skips straight to the throw below.
    missingId: {
      id = R.id.page_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.page_icon;
      ImageView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.page_list;
      RecyclerView itemList = rootView.findViewById(id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.page_empty_panel;
      RelativeLayout emptyPanel = rootView.findViewById(id);
      if (emptyPanel == null) {
        break missingId;
      }

      // The nameText field is filled from R.id.page_tip_text.
      id = R.id.page_tip_text;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      // The priceText field is filled from R.id.page_action_text.
      id = R.id.page_action_text;
      TextView priceText = rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new KkNftShopPageBinding((ConstraintLayout) rootView, titleText, iconImage, itemList,
          emptyPanel, nameText, priceText);
    }
    // For example, if page_list is missing, the first two lookups succeed, the third breaks out,
    // and the message names page_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
