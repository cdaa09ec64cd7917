/*
 * View binding whose getRoot returns the RelativeLayout held in rootView.
 */
package com.galmeto.oneclicklogin.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class OtherLoginBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

}
