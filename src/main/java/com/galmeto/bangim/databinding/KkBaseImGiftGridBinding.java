/*
 * Binding whose root view is a GridView, returned through ViewBinding's getRoot method.
 */
package com.galmeto.bangim.databinding;

import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkBaseImGiftGridBinding implements ViewBinding {
  @NonNull
  private GridView rootView;

  @Override
  @NonNull
  public GridView getRoot() {
    return rootView;
  }
}
