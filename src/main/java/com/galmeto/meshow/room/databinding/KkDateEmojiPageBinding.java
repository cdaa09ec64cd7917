/*
 * Implements ViewBinding with a RecyclerView as the root: getRoot hands back whatever view the
 * private rootView field holds.
 */
package com.galmeto.meshow.room.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class KkDateEmojiPageBinding implements ViewBinding {
  @NonNull
  private RecyclerView rootView;

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }
}
