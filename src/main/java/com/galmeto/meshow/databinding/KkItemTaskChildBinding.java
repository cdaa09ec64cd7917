/*
 * Gives typed access to a task child row: a plain ConstraintLayout root holding two ImageViews,
 * two TextViews and a generic View whose id names it a line. The static bind method builds every
 * instance. It searches the given root for each of the five ids in turn, returns a binding once
 * all are found, and otherwise throws a NullPointerException carrying the resource name of the
 * first one absent. The public fields are final and filled only by the private constructor.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.R;

public final class KkItemTaskChildBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView friendTaskItemIvIcon;

  @NonNull
  public final ImageView friendTaskItemIvState;

  @NonNull
  public final TextView friendTaskItemTvKg;

  @NonNull
  public final TextView friendTaskItemTvTitle;

  /**
   * Typed only as View, so callers get no widget-specific methods on it without a cast.
   */
  @NonNull
  public final View friendTaskItemViewLine;

  /**
   * Private; bind has already checked every argument for null before calling it.
   */
  private KkItemTaskChildBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView friendTaskItemIvIcon, @NonNull ImageView friendTaskItemIvState,
      @NonNull TextView friendTaskItemTvKg, @NonNull TextView friendTaskItemTvTitle,
      @NonNull View friendTaskItemViewLine) {
    this.rootView = rootView;
    this.friendTaskItemIvIcon = friendTaskItemIvIcon;
    this.friendTaskItemIvState = friendTaskItemIvState;
    this.friendTaskItemTvKg = friendTaskItemTvKg;
    this.friendTaskItemTvTitle = friendTaskItemTvTitle;
    this.friendTaskItemViewLine = friendTaskItemViewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkItemTaskChildBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Order matters for error reporting: if both the title and the line are missing, the break
      // happens at the title, so friend_task_item_tv_title is the id named.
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

      // Checked last, so a layout lacking only this view still runs the four earlier lookups
      // before failing.
      id = R.id.friend_task_item_view_line;
      View friendTaskItemViewLine = rootView.findViewById(id);
      if (friendTaskItemViewLine == null) {
        break missingId;
      }

      // Casting to ConstraintLayout throws ClassCastException if the root is some other ViewGroup,
      // after all lookups have succeeded.
      return new KkItemTaskChildBinding((ConstraintLayout) rootView, friendTaskItemIvIcon,
          friendTaskItemIvState, friendTaskItemTvKg, friendTaskItemTvTitle, friendTaskItemViewLine);
    }
    // Resolves the integer id left by the break into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
