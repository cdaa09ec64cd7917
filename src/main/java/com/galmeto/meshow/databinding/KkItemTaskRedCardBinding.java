/*
 * Gives typed access to a red task card layout: a BLConstraintLayout root holding two ImageViews
 * and two TextViews with the same ids as the other task layouts. The static bind method finds each
 * child under the given root in a fixed order. If all are present it passes them, with the cast
 * root, to the private constructor; on the first missing id it throws a NullPointerException
 * naming that id. The fields never change after construction.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.R;
import com.noober.background.view.BLConstraintLayout;

public final class KkItemTaskRedCardBinding implements ViewBinding {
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
   * Private, so bind is the single entry point and no field can be null.
   */
  private KkItemTaskRedCardBinding(@NonNull BLConstraintLayout rootView,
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
  public static KkItemTaskRedCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The first null lookup ends the block; if only the state icon is missing, id equals
      // friend_task_item_iv_state and the later two lookups never run.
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

      // The cast throws ClassCastException when the root is not a BLConstraintLayout, even with
      // every child present.
      return new KkItemTaskRedCardBinding((BLConstraintLayout) rootView, friendTaskItemIvIcon,
          friendTaskItemIvState, friendTaskItemTvKg, friendTaskItemTvTitle);
    }
    // getResourceName converts the id into its package:type/entry form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
