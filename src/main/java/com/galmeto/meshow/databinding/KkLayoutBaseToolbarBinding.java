/*
 * Exposes a Toolbar as this binding's root, returning whatever the rootView field holds from
 * getRoot.
 */
package com.galmeto.meshow.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

public final class KkLayoutBaseToolbarBinding implements ViewBinding {
  @NonNull
  private Toolbar rootView;

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }
}
