/*
 * Gives typed access to a task card layout: a BLConstraintLayout root holding two ImageViews and
 * two TextViews. The static bind method is the only way to build an instance. It looks up each
 * child by id under the given root and either hands all four, with the cast root, to the private
 * constructor or throws naming the first id it could not find. Each field is set once and never
 * changes.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.R;
import com.noober.background.view.BLConstraintLayout;

public final class KkItemTaskCardBinding implements ViewBinding {
  @NonNull
  private final BLConstraintLayout rootView;

  @NonNull
  public final ImageView friendTaskItemIvIcon;

  @NonNull
  public final ImageView friendTaskItemIvState;

  @NonNull
  public final TextView friendTaskItemTvKg;

  @NonNull
  public final TextView friendTaskItemTvTitle;

  /**
   * Private, so every instance comes from bind with all four children already found non-null.
   */
  private KkItemTaskCardBinding(@NonNull BLConstraintLayout rootView,
      @NonNull ImageView friendTaskItemIvIcon, @NonNull ImageView friendTaskItemIvState,
      @NonNull TextView friendTaskItemTvKg, @NonNull TextView friendTaskItemTvTitle) {
    this.rootView = rootView;
    this.friendTaskItemIvIcon = friendTaskItemIvIcon;
    this.friendTaskItemIvState = friendTaskItemIvState;
    this.friendTaskItemTvKg = friendTaskItemTvKg;
    this.friendTaskItemTvTitle = friendTaskItemTvTitle;
  }

  @Override
  @NonNull
  public BLConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkItemTaskCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The lookups run in this fixed order, which decides which id is reported when several are
      // missing; if the icon and state views are found but the kg text is not, id still holds
      // friend_task_item_tv_kg at the break.
      id = R.id.friend_task_item_iv_icon;
      ImageView friendTaskItemIvIcon = rootView.findViewById(id);
      if (friendTaskItemIvIcon == null) {
        break missingId;
      }

      id = R.id.friend_task_item_iv_state;
      ImageView friendTaskItemIvState = rootView.findViewById(id);
      if (friendTaskItemIvState == null) {
        break missingId;
      }

      id = R.id.friend_task_item_tv_kg;
      TextView friendTaskItemTvKg = rootView.findViewById(id);
      if (friendTaskItemTvKg == null) {
        break missingId;
      }

      id = R.id.friend_task_item_tv_title;
      TextView friendTaskItemTvTitle = rootView.findViewById(id);
      if (friendTaskItemTvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the passed view is not a BLConstraintLayout, even
      // if all four children exist.
      return new KkItemTaskCardBinding((BLConstraintLayout) rootView, friendTaskItemIvIcon,
          friendTaskItemIvState, friendTaskItemTvKg, friendTaskItemTvTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
