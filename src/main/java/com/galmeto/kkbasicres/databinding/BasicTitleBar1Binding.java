package com.galmeto.kkbasicres.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding whose root is a RelativeLayout; getRoot returns that root unchanged.
 */
public final class BasicTitleBar1Binding implements ViewBinding {

  @NonNull
  private RelativeLayout rootView;

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
