/*
 * Implements ViewBinding for a LinearLayout root; getRoot returns the field named root as stored.
 */
package com.galmeto.kkai.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemAiTalkSystemBinding implements ViewBinding {
  @NonNull
  private LinearLayout root;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }
}
