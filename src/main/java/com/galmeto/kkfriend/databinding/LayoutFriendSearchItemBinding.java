/*
 * Binds a search result row whose LinearLayout root holds a name, an avatar, a subtitle, a status
 * text, an action icon, a time text, and the views under search_user_lv and search_age. Only bind
 * is provided, so the row view must already be inflated when it is passed in. bind resolves each
 * child by id in field order and either returns the full binding or throws a NullPointerException
 * naming the first child it could not find.
 */
package com.galmeto.kkfriend.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.android.widget.AdvancedTextView;
import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.kkfriend.R;

public final class LayoutFriendSearchItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdvancedTextView nameText;

  @NonNull
  public final RoundedImageView avatarImage;

  /**
   * Resolved from R.id.secondary_view, the same id that FriendSearchActivityBinding uses for
   * clearImage; each binding searches only its own root's subtree.
   */
  @NonNull
  public final AdvancedTextView subtitleText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final AdvancedTextView timeText;

  @NonNull
  public final ImageView searchUserLv;

  @NonNull
  public final TextView searchAge;

  /**
   * Called only from bind, once all eight lookups have succeeded.
   */
  private LayoutFriendSearchItemBinding(@NonNull LinearLayout rootView,
      @NonNull AdvancedTextView nameText, @NonNull RoundedImageView avatarImage,
      @NonNull AdvancedTextView subtitleText, @NonNull TextView statusText,
      @NonNull ImageView actionIcon, @NonNull AdvancedTextView timeText,
      @NonNull ImageView searchUserLv, @NonNull TextView searchAge) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.avatarImage = avatarImage;
    this.subtitleText = subtitleText;
    this.statusText = statusText;
    this.actionIcon = actionIcon;
    this.timeText = timeText;
    this.searchUserLv = searchUserLv;
    this.searchAge = searchAge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFriendSearchItemBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in the same order as the constructor parameters, name_text first and
      // search_age last, so when several children are absent the exception names the earliest one.
      id = R.id.name_text;
      // findViewById is generic, so each assignment casts to the declared type; a view of another
      // class under that id throws a ClassCastException instead of breaking out.
      AdvancedTextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      RoundedImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.secondary_view;
      AdvancedTextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.action_icon;
      ImageView actionIcon = rootView.findViewById(id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.time_text;
      AdvancedTextView timeText = rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.search_user_lv;
      ImageView searchUserLv = rootView.findViewById(id);
      if (searchUserLv == null) {
        break missingId;
      }

      id = R.id.search_age;
      TextView searchAge = rootView.findViewById(id);
      if (searchAge == null) {
        break missingId;
      }

      // The root must be a LinearLayout. This cast runs last, after all eight children are found.
      return new LayoutFriendSearchItemBinding((LinearLayout) rootView, nameText, avatarImage,
          subtitleText, statusText, actionIcon, timeText, searchUserLv, searchAge);
    }
    // getResourceName turns the stored numeric id back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
