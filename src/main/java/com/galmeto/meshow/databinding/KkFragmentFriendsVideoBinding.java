/*
 * Binds the kk_fragment_friends_video layout, whose root view is the RecyclerView itself. bind,
 * called directly or from inflate, rejects null, casts the root, and stores it as both rootView
 * and recyclerView, so the two fields always alias.
 */
package com.galmeto.meshow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.R;

import java.util.Objects;

public final class KkFragmentFriendsVideoBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private KkFragmentFriendsVideoBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static KkFragmentFriendsVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the RecyclerView, not parent, is returned; parent is
    // then required to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.kk_fragment_friends_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkFragmentFriendsVideoBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");

    // A root of any other view class throws ClassCastException here, since nothing in the layout
    // is searched for by ID.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new KkFragmentFriendsVideoBinding((RecyclerView) rootView, recyclerView);
  }
}
