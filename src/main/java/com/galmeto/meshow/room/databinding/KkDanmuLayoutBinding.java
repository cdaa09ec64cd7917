/*
 * Implements ViewBinding with a DanmakuView as the root: getRoot hands back whatever view the
 * private rootView field holds.
 */
package com.galmeto.meshow.room.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import master.flame.danmaku.ui.widget.DanmakuView;

public final class KkDanmuLayoutBinding implements ViewBinding {
  @NonNull
  private DanmakuView rootView;

  @Override
  @NonNull
  public DanmakuView getRoot() {
    return rootView;
  }
}
