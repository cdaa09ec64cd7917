/*
 * Implements ViewBinding by handing back the private FrameLayout field root from getRoot, with no
 * child view references.
 */
package com.galmeto.meshow.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkHomeOfficialRecommendBinding implements ViewBinding {
  @NonNull
  private FrameLayout root;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }
}
