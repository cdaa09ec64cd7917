package com.galmeto.meshow.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Its root is a single TextView held in rootView, which getRoot returns, so this ViewBinding
 * exposes that one view.
 */
public final class KkActivitySearchRecHeadBinding implements ViewBinding {

  @NonNull
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
