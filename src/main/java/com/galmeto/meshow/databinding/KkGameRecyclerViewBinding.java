/*
 * Binds a layout whose root is itself a RecyclerView. bind rejects null, casts the view and wraps
 * it, and getRoot returns it; there are no child lookups.
 */
package com.galmeto.meshow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class KkGameRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private KkGameRecyclerViewBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static KkGameRecyclerViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException for a root that is not a RecyclerView.
    return new KkGameRecyclerViewBinding((RecyclerView) rootView);
  }
}
