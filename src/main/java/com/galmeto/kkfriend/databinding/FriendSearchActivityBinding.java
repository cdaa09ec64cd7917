/*
 * Binds the friend_search_activity layout to typed view references for a search screen: a back
 * image, a search input with its icon and clear image, empty and result areas with a RecyclerView,
 * and content and footer layouts. Either inflate overload inflates the layout and passes its root
 * to bind. bind looks up each required child by id and builds the binding through the private
 * constructor, whose fields are all final. A missing child stops binding with a
 * NullPointerException naming that child's resource, so callers get either a complete binding or
 * an exception.
 */
package com.galmeto.kkfriend.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkfriend.R;

public final class FriendSearchActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView: bind casts the layout root itself rather than looking up a child.
   */
  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final LinearLayout headerLayout;

  /**
   * Looked up by R.id.secondary_view in bind.
   */
  @NonNull
  public final ImageView clearImage;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final LinearLayout resultLayout;

  @NonNull
  public final RecyclerView resultList;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout footerLayout;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument reaches it as null.
   */
  private FriendSearchActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerLayout, @NonNull ImageView backImage,
      @NonNull LinearLayout headerLayout, @NonNull ImageView clearImage,
      @NonNull ImageView searchIcon, @NonNull EditText searchInput,
      @NonNull RelativeLayout emptyLayout, @NonNull LinearLayout resultLayout,
      @NonNull RecyclerView resultList, @NonNull ConstraintLayout contentLayout,
      @NonNull LinearLayout footerLayout) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.backImage = backImage;
    this.headerLayout = headerLayout;
    this.clearImage = clearImage;
    this.searchIcon = searchIcon;
    this.searchInput = searchInput;
    this.emptyLayout = emptyLayout;
    this.resultLayout = resultLayout;
    this.resultList = resultList;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FriendSearchActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add getRoot() to a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FriendSearchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the returned view is the layout's own root and
    // not the parent, which is what bind expects; attaching is then done by hand. parent is still
    // passed so the root gets layout params that suit it. When attachToParent is true, parent must
    // be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.friend_search_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FriendSearchActivityBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a RelativeLayout fails with a
      // ClassCastException ahead of any missing-id check.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      // Each step stores the id before its lookup, so a break leaves id on the view that was not
      // found; checks run in field order, back_image first and footer_layout last.
      id = R.id.back_image;
      ImageView backImage = rootView.findViewById(id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.secondary_view;
      ImageView clearImage = rootView.findViewById(id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = rootView.findViewById(id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = rootView.findViewById(id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      RelativeLayout emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.result_layout;
      LinearLayout resultLayout = rootView.findViewById(id);
      if (resultLayout == null) {
        break missingId;
      }

      id = R.id.result_list;
      RecyclerView resultList = rootView.findViewById(id);
      if (resultList == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout footerLayout = rootView.findViewById(id);
      if (footerLayout == null) {
        break missingId;
      }

      return new FriendSearchActivityBinding((RelativeLayout) rootView, containerLayout, backImage,
          headerLayout, clearImage, searchIcon, searchInput, emptyLayout, resultLayout, resultList,
          contentLayout, footerLayout);
    }
    // Turns the stored numeric id back into the full resource name of the missing view for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
