/*
 * Binds an inflated view tree to typed references for an ImageView, a MetaProgressView and a
 * TextView under a RelativeLayout root. inflate builds the tree and hands it to bind, which looks
 * up each child by resource ID in a fixed order and constructs the binding only once all three are
 * found. The first lookup that fails is reported as a NullPointerException naming that resource.
 */
package com.galmeto.kkcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.widget.MetaProgressView;

public final class KkMetaDownlaodProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final MetaProgressView progressView;

  @NonNull
  public final TextView progressText;

  private KkMetaDownlaodProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconImage, @NonNull MetaProgressView progressView,
      @NonNull TextView progressText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.progressView = progressView;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkMetaDownlaodProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent still supplies layout params while this
    // method decides on attaching; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.〇OO〇〇〇0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkMetaDownlaodProgressBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup break out with id still holding the ID just
    // tried, so the error below names that exact view.
    missingId: {
      id = R.id.〇0〇〇0ooo;
      ImageView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.O〇o88;
      MetaProgressView progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.Oo〇O0O008;
      TextView progressText = rootView.findViewById(id);
      if (progressText == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new KkMetaDownlaodProgressBinding((RelativeLayout) rootView, iconImage, progressView,
          progressText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
