/*
 * Exposes only a LinearLayout root through getRoot, with no child view fields and no inflate or
 * bind method.
 */
package com.galmeto.meshow.room.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkNftAddrPopBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
