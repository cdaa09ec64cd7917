/*
 * Inflates a layout and collects its IRecyclerView and a title-bar view, each found by id, into a
 * binding with final view fields. The single-argument inflate delegates to the three-argument one,
 * which calls bind, so all instances share the same lookups. Any absent view makes bind throw a
 * NullPointerException naming its resource.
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

public final class KkOnLiveSeenRoomLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IRecyclerView seenRecyclerView;

  @NonNull
  public final KkTitleBarNoDivideBinding titleBar;

  private KkOnLiveSeenRoomLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull IRecyclerView seenRecyclerView, @NonNull KkTitleBarNoDivideBinding titleBar) {
    this.rootView = rootView;
    this.seenRecyclerView = seenRecyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkOnLiveSeenRoomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkOnLiveSeenRoomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, not the parent; attaching
    // happens afterwards when requested.
    View root = inflater.inflate(R.layout.kk_on_live_seen_room_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, else NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkOnLiveSeenRoomLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Every failed lookup breaks out with id still set to the view that was missing; the return
    // inside is the only normal exit.
    missingId: {
      id = R.id.seen_rv;
      IRecyclerView seenRecyclerView = rootView.findViewById(R.id.seen_rv);
      if (seenRecyclerView == null) {
        break missingId;
      }

      id = R.id.top_title;
      View topTitle = rootView.findViewById(R.id.top_title);
      if (topTitle == null) {
        break missingId;
      }
      KkTitleBarNoDivideBinding titleBar = KkTitleBarNoDivideBinding.bind(topTitle);

      // Throws ClassCastException if the inflated root is not a LinearLayout.
      return new KkOnLiveSeenRoomLayoutBinding((LinearLayout) rootView, seenRecyclerView, titleBar);
    }
    // getResourceName gives the full package:type/name for id, so a missing list shows up as the
    // seen_rv resource in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
