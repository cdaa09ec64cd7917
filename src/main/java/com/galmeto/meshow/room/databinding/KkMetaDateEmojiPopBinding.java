/*
 * Implements ViewBinding with an AdvancedFrameLayout root; getRoot returns the rootView field
 * under that type, so callers skip casting.
 */
package com.galmeto.meshow.room.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.android.widget.AdvancedFrameLayout;

public final class KkMetaDateEmojiPopBinding implements ViewBinding {
  @NonNull
  private AdvancedFrameLayout rootView;

  @Override
  @NonNull
  public AdvancedFrameLayout getRoot() {
    return rootView;
  }
}
