/*
 * Binds the layout_friend_more_result_activity layout: a ConstraintLayout root with a shared title
 * bar and a result RecyclerView. The inflate overloads inflate the layout unattached and pass its
 * root to bind. bind nests a KkTitleBarBinding for the title bar view and then looks up the list,
 * throwing a NullPointerException that names the first missing id.
 */
package com.galmeto.kkfriend.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.databinding.KkTitleBarBinding;
import com.galmeto.kkfriend.R;

public final class LayoutFriendMoreResultActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * A nested binding over the included title bar view rather than a plain View; reach the title
   * bar's children through this object.
   */
  @NonNull
  public final KkTitleBarBinding titleBar;

  @NonNull
  public final RecyclerView resultList;

  private LayoutFriendMoreResultActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull KkTitleBarBinding titleBar,
      @NonNull RecyclerView resultList) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.titleBar = titleBar;
    this.resultList = resultList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFriendMoreResultActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFriendMoreResultActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root; an attachToParent of true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_friend_more_result_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFriendMoreResultActivityBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // contentLayout is the root itself, cast before any lookup is made.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar binding is built before result_list is searched, and only once title_bar has
      // been found.
      KkTitleBarBinding titleBinding = KkTitleBarBinding.bind(titleBar);

      id = R.id.result_list;
      RecyclerView resultList = rootView.findViewById(id);
      if (resultList == null) {
        break missingId;
      }

      return new LayoutFriendMoreResultActivityBinding((ConstraintLayout) rootView, contentLayout,
          titleBinding, resultList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
