/*
 * Binds thirteen child views of an already inflated tree, whose root is a ConstraintLayout, to
 * typed final fields. No inflate method is offered, so callers inflate the layout themselves and
 * pass its root to bind. bind looks up each id in order and hands the results to the private
 * constructor. A null from any lookup stops bind with a NullPointerException naming that id, so a
 * binding is returned only when all thirteen views exist. getRoot gives back the root passed to
 * bind.
 */
package com.galmeto.meshow.room.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;

public final class KkNftMyPageBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; callers reach it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final CircleImageView avatarImage;

  @NonNull
  public final RelativeLayout headerPanel;

  /**
   * Filled from R.id.page_title, not a my_page_ id. Six lookups here use page_ ids, and those are
   * the same six that KkNftShopPageBinding looks up.
   */
  @NonNull
  public final TextView levelText;

  /**
   * Filled from R.id.page_icon.
   */
  @NonNull
  public final ImageView badgeIcon;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView followText;

  @NonNull
  public final TextView fansText;

  /**
   * Filled from R.id.page_list.
   */
  @NonNull
  public final RecyclerView itemList;

  /**
   * Filled from R.id.page_empty_panel.
   */
  @NonNull
  public final RelativeLayout emptyPanel;

  @NonNull
  public final TextView emptyText;

  /**
   * Filled from R.id.page_tip_text.
   */
  @NonNull
  public final TextView tipText;

  /**
   * Filled from R.id.page_action_text.
   */
  @NonNull
  public final TextView actionText;

  /**
   * Parameter order matches the argument list in bind. There are eight TextView parameters, so
   * swapping two of them still compiles but shows text in the wrong views.
   */
  private KkNftMyPageBinding(
      @NonNull ConstraintLayout rootLayout,
      @NonNull TextView nameText,
      @NonNull CircleImageView avatarImage,
      @NonNull RelativeLayout headerPanel,
      @NonNull TextView levelText,
      @NonNull ImageView badgeIcon,
      @NonNull TextView countText,
      @NonNull TextView followText,
      @NonNull TextView fansText,
      @NonNull RecyclerView itemList,
      @NonNull RelativeLayout emptyPanel,
      @NonNull TextView emptyText,
      @NonNull TextView tipText,
      @NonNull TextView actionText) {
    this.rootLayout = rootLayout;
    this.nameText = nameText;
    this.avatarImage = avatarImage;
    this.headerPanel = headerPanel;
    this.levelText = levelText;
    this.badgeIcon = badgeIcon;
    this.countText = countText;
    this.followText = followText;
    this.fansText = fansText;
    this.itemList = itemList;
    this.emptyPanel = emptyPanel;
    this.emptyText = emptyText;
    this.tipText = tipText;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * rootView must be the ConstraintLayout root of a tree that holds all thirteen ids. id is
   * declared outside the labeled block so that after a break it still holds the id that failed.
   */
  @NonNull
  public static KkNftMyPageBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps past the remaining lookups and the return to the throw below. Since the
    // block ends in a return, the throw is reached only through a break.
    missingId: {
      id = R.id.my_page_name_text;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.my_page_avatar;
      CircleImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.my_page_header_panel;
      RelativeLayout headerPanel = rootView.findViewById(id);
      if (headerPanel == null) {
        break missingId;
      }

      // From here the lookups switch between my_page_ and page_ ids; all of them resolve against
      // the same rootView.
      id = R.id.page_title;
      TextView levelText = rootView.findViewById(id);
      if (levelText == null) {
        break missingId;
      }

      id = R.id.page_icon;
      ImageView badgeIcon = rootView.findViewById(id);
      if (badgeIcon == null) {
        break missingId;
      }

      id = R.id.my_page_count_text;
      TextView countText = rootView.findViewById(id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.my_page_follow_text;
      TextView followText = rootView.findViewById(id);
      if (followText == null) {
        break missingId;
      }

      id = R.id.my_page_fans_text;
      TextView fansText = rootView.findViewById(id);
      if (fansText == null) {
        break missingId;
      }

      id = R.id.page_list;
      RecyclerView itemList = rootView.findViewById(id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.page_empty_panel;
      RelativeLayout emptyPanel = rootView.findViewById(id);
      if (emptyPanel == null) {
        break missingId;
      }

      id = R.id.my_page_empty_text;
      TextView emptyText = rootView.findViewById(id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.page_tip_text;
      TextView tipText = rootView.findViewById(id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.page_action_text;
      TextView actionText = rootView.findViewById(id);
      if (actionText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when every
      // child was found.
      return new KkNftMyPageBinding((ConstraintLayout) rootView, nameText, avatarImage, headerPanel,
          levelText, badgeIcon, countText, followText, fansText, itemList, emptyPanel, emptyText,
          tipText, actionText);
    }
    // For example, if every view exists except my_page_fans_text, seven lookups succeed, the
    // eighth breaks out, and getResourceName puts that id's name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
