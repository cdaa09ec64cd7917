/*
 * Implements ViewBinding for a layout whose root is typed only as View, returned unchanged by
 * getRoot.
 */
package com.galmeto.kkcommon.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkRecycleViewRefreshDemoBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
