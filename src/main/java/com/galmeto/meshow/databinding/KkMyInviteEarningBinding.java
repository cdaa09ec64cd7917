/*
 * Binds a layout whose root view is a RecyclerView. Either inflate overload inflates the layout
 * resource, optionally adds the result to a parent, and hands it to bind. bind casts the view and
 * stores the same object in both rootView and recyclerView. Callers that already hold the inflated
 * view call bind directly.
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

public final class KkMyInviteEarningBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private KkMyInviteEarningBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  // The layout's root view is itself the RecyclerView.
  @NonNull
  public static KkMyInviteEarningBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");
    // The cast throws ClassCastException if the view passed in is not a RecyclerView.
    RecyclerView recyclerView = (RecyclerView) rootView;
    return new KkMyInviteEarningBinding(recyclerView, recyclerView);
  }

  @NonNull
  public static KkMyInviteEarningBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the root is inflated detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkMyInviteEarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without attaching; the view is added below
    // only when requested.
    View root = inflater.inflate(R.layout.kk_my_invite_earning, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

}
