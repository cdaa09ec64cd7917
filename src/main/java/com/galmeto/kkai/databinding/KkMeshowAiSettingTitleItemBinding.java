/*
 * Implements ViewBinding by returning a RelativeLayout held in a private field as its root view.
 */
package com.galmeto.kkai.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkMeshowAiSettingTitleItemBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootLayout;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

}
