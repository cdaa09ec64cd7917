/*
 * Binding whose root is a single TextView; getRoot returns it typed as TextView so callers can set
 * text directly.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkPkLeftStarTextViewBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

}
