/*
 * Inflates a layout and gathers its IRecyclerView and a title-bar view, both found by id, into one
 * binding whose view fields are final. Both inflate overloads finish in bind, so every instance
 * passes the same lookups. When a required view is absent, bind throws a NullPointerException
 * naming that view's resource.
 */
package com.galmeto.meshow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.databinding.KkTitleBarNoDivideBinding;

public final class KkNoLiveAnchorLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IRecyclerView liveRecyclerView;

  @NonNull
  public final KkTitleBarNoDivideBinding titleBar;

  private KkNoLiveAnchorLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull IRecyclerView liveRecyclerView, @NonNull KkTitleBarNoDivideBinding titleBar) {
    this.rootView = rootView;
    this.liveRecyclerView = liveRecyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkNoLiveAnchorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkNoLiveAnchorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root instead of the parent, so bind
    // receives the view that holds the looked-up children.
    View root = inflater.inflate(R.layout.kk_no_live_anchor_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkNoLiveAnchorLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id left at the missing view; success leaves
    // only through the return inside.
    missingId: {
      id = R.id.no_live_rv;
      IRecyclerView liveRecyclerView = rootView.findViewById(R.id.no_live_rv);
      if (liveRecyclerView == null) {
        break missingId;
      }

      id = R.id.top_title;
      View topTitle = rootView.findViewById(R.id.top_title);
      if (topTitle == null) {
        break missingId;
      }
      KkTitleBarNoDivideBinding titleBar = KkTitleBarNoDivideBinding.bind(topTitle);

      // The cast fails with ClassCastException unless the inflated root is a LinearLayout.
      return new KkNoLiveAnchorLayoutBinding((LinearLayout) rootView, liveRecyclerView, titleBar);
    }
    // getResourceName expands the int id to package:type/name, so an absent list is reported as
    // the no_live_rv resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
