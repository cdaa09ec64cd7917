/*
 * View binding for a layout whose root is a LinearLayout; getRoot returns the rootView field
 * exactly as stored.
 */
package com.galmeto.kkcommon.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkSendRedpacketPopBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
