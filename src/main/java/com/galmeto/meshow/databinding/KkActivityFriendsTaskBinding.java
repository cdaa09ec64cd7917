/*
 * Binds the kk_activity_friends_task layout, holding its FrameLayout root, a RecyclerView and a
 * BLTextView. inflate creates the layout and passes its root to bind. bind looks up both ids in
 * order and builds the instance through the private constructor only when both are found.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.galmeto.meshow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.R;
import com.noober.background.view.BLTextView;

public final class KkActivityFriendsTaskBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView taskList;

  @NonNull
  public final BLTextView topNumText;

  private KkActivityFriendsTaskBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView taskList, @NonNull BLTextView topNumText) {
    this.rootView = rootView;
    this.taskList = taskList;
    this.topNumText = topNumText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkActivityFriendsTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root receives no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkActivityFriendsTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches; addView below does so only when requested, and it needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.kk_activity_friends_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkActivityFriendsTaskBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception.
    int id;
    // A failed lookup breaks past the return to the exception, with id left on that view.
    missingId: {
      id = R.id.friend_task_rv;
      RecyclerView taskList = rootView.findViewById(id);
      if (taskList == null) {
        break missingId;
      }

      id = R.id.kk_friend_blt_top_num;
      BLTextView topNumText = rootView.findViewById(id);
      if (topNumText == null) {
        break missingId;
      }

      // The cast expects the layout root to be a FrameLayout; another type throws
      // ClassCastException.
      return new KkActivityFriendsTaskBinding((FrameLayout) rootView, taskList, topNumText);
    }
    // If friend_task_rv is present but kk_friend_blt_top_num is not, id is
    // R.id.kk_friend_blt_top_num and that resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
