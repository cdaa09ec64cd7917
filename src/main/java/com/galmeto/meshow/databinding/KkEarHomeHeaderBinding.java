/*
 * Wraps a header layout whose root is a ConstraintLayout holding a HallDrawableIndicator, a Banner
 * and a TextView. inflate creates the view tree from the layout resource and hands it to bind,
 * which looks up each child by id and builds the binding. If any child is absent, bind throws a
 * NullPointerException naming the missing id.
 */
package com.galmeto.meshow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.banner.HallDrawableIndicator;
import com.galmeto.meshow.R;
import com.youth.banner.Banner;

public final class KkEarHomeHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HallDrawableIndicator channelListIndicator;

  @NonNull
  public final Banner channelListView;

  @NonNull
  public final TextView newTitle;

  private KkEarHomeHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull HallDrawableIndicator channelListIndicator, @NonNull Banner channelListView,
      @NonNull TextView newTitle) {
    this.rootView = rootView;
    this.channelListIndicator = channelListIndicator;
    this.channelListView = channelListView;
    this.newTitle = newTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attach set to false and adds the root manually only when attachToParent is true.
   * In that case parent must be non-null, or addView fails.
   */
  @NonNull
  public static KkEarHomeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kk_ear_home_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkEarHomeHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set so that a break leaves it holding the first id not found. For
    // example, a missing channel_list_view makes the message end with that id's full resource
    // name.
    missingId: {
      id = R.id.channel_list_indicator;
      HallDrawableIndicator channelListIndicator = rootView.findViewById(id);
      if (channelListIndicator == null) {
        break missingId;
      }

      id = R.id.channel_list_view;
      Banner channelListView = rootView.findViewById(id);
      if (channelListView == null) {
        break missingId;
      }

      id = R.id.new_title;
      TextView newTitle = rootView.findViewById(id);
      if (newTitle == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the root of the inflated layout is not a
      // ConstraintLayout.
      return new KkEarHomeHeaderBinding((ConstraintLayout) rootView, channelListIndicator,
          channelListView, newTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
