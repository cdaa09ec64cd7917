/*
 * Implements ViewBinding for a layout whose root is itself a ListView, and getRoot returns that
 * stored rootView.
 */
package com.galmeto.meshow.databinding;

import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkRankViewpagerListBinding implements ViewBinding {
  @NonNull
  private ListView rootView;

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }
}
