/*
 * Implements ViewBinding by handing back the private TextView field root from getRoot, holding no
 * child views.
 */
package com.galmeto.meshow.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class KkInviteDetailTitleBinding implements ViewBinding {
  @NonNull
  private TextView root;

  @Override
  @NonNull
  public TextView getRoot() {
    return root;
  }
}
