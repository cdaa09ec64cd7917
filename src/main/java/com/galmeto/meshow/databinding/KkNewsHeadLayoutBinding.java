/*
 * Implements ViewBinding whose root field is a NewsHeadView, returned by getRoot; no other views
 * are referenced.
 */
package com.galmeto.meshow.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.news.NewsHeadView;

public final class KkNewsHeadLayoutBinding implements ViewBinding {
  @NonNull
  private NewsHeadView rootView;

  @Override
  @NonNull
  public NewsHeadView getRoot() {
    return rootView;
  }

}
