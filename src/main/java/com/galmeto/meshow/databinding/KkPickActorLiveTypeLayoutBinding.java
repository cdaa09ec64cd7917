/*
 * Implements ViewBinding whose only field is a root AdvancedLinearLayout, returned by getRoot; the
 * class keeps no child view references.
 */
package com.galmeto.meshow.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.android.widget.AdvancedLinearLayout;

public final class KkPickActorLiveTypeLayoutBinding implements ViewBinding {
  @NonNull
  private AdvancedLinearLayout rootView;

  @Override
  @NonNull
  public AdvancedLinearLayout getRoot() {
    return rootView;
  }

}
