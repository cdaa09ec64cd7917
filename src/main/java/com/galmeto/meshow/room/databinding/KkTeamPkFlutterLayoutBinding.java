/*
 * Implements ViewBinding around one TeamPKFlutterView root field; getRoot returns that field
 * directly, typed as TeamPKFlutterView rather than plain View.
 */
package com.galmeto.meshow.room.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.room.widget.TeamPKFlutterView;

public final class KkTeamPkFlutterLayoutBinding implements ViewBinding {
  @NonNull
  private TeamPKFlutterView rootView;

  @Override
  @NonNull
  public TeamPKFlutterView getRoot() {
    return rootView;
  }
}
