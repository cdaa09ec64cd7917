/*
 * Binds the views of the kk_nft_detail_header layout, whose root is a ConstraintLayout, to typed
 * final fields so callers can reach them without their own lookups. inflate builds the view tree
 * and hands its root to bind. bind fetches each of the 27 child views by id in a fixed order and
 * passes them to the private constructor, which only stores them. If any lookup returns null, bind
 * stops at that id and throws a NullPointerException naming it, so a binding is returned only when
 * every view was found. getRoot returns the root that bind was given.
 */
package com.galmeto.meshow.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.TextureVideoPlayer;
import com.galmeto.meshow.nft.nftdetail.view.ImageTagFlowLayout;
import com.galmeto.meshow.room.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class KkNftDetailHeaderBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; it is the whole tree, while the public
   * fields are views found inside it. It is private, so callers reach it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final RelativeLayout mediaPanel;

  @NonNull
  public final RelativeLayout titlePanel;

  @NonNull
  public final TextureVideoPlayer videoPlayer;

  @NonNull
  public final TextView titleText;

  /**
   * One of three CircleImageView fields; the constructor tells them apart only by argument
   * position, so each must line up with its own lookup in bind.
   */
  @NonNull
  public final CircleImageView coverAvatar;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final ImageTagFlowLayout tagLayout;

  @NonNull
  public final RelativeLayout ownerPanel;

  @NonNull
  public final CircleImageView avatarImage;

  @NonNull
  public final ImageView badgeIcon;

  @NonNull
  public final RelativeLayout rankPanel;

  @NonNull
  public final RelativeLayout historyPanel;

  @NonNull
  public final RelativeLayout tagPanel;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final MagicIndicator tabIndicator;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final ImageView moreIcon;

  @NonNull
  public final RelativeLayout actionPanel;

  /**
   * Filled from R.id.detail_content_panel, so searching the layout for a detail_panel id will not
   * find this view.
   */
  @NonNull
  public final RelativeLayout detailPanel;

  @NonNull
  public final CircleImageView smallAvatar;

  @NonNull
  public final RelativeLayout pricePanel;

  /**
   * Parameters follow bind's lookup order, not the field declaration order. With eleven
   * RelativeLayout, five ImageView, three TextView and three CircleImageView parameters, moving
   * one argument still compiles but attaches the wrong view to a field.
   */
  private KkNftDetailHeaderBinding(
      @NonNull ConstraintLayout rootLayout,
      @NonNull RelativeLayout topBar,
      @NonNull CircleImageView avatarImage,
      @NonNull CircleImageView coverAvatar,
      @NonNull CircleImageView smallAvatar,
      @NonNull ImageView badgeIcon,
      @NonNull ImageView shareIcon,
      @NonNull ImageView backIcon,
      @NonNull RelativeLayout bottomBar,
      @NonNull ImageView moreIcon,
      @NonNull ImageView favoriteIcon,
      @NonNull LinearLayout tabContainer,
      @NonNull MagicIndicator tabIndicator,
      @NonNull RelativeLayout pricePanel,
      @NonNull RelativeLayout ownerPanel,
      @NonNull RelativeLayout historyPanel,
      @NonNull RelativeLayout detailPanel,
      @NonNull RelativeLayout mediaPanel,
      @NonNull RelativeLayout rankPanel,
      @NonNull RelativeLayout tagPanel,
      @NonNull RelativeLayout titlePanel,
      @NonNull RelativeLayout actionPanel,
      @NonNull ImageTagFlowLayout tagLayout,
      @NonNull TextView titleText,
      @NonNull TextView priceText,
      @NonNull TextView descriptionText,
      @NonNull TextureVideoPlayer videoPlayer,
      @NonNull ViewPager viewPager) {
    // Only stores the references; no view state is read or changed here.
    this.rootLayout = rootLayout;
    this.topBar = topBar;
    this.avatarImage = avatarImage;
    this.coverAvatar = coverAvatar;
    this.smallAvatar = smallAvatar;
    this.badgeIcon = badgeIcon;
    this.shareIcon = shareIcon;
    this.backIcon = backIcon;
    this.bottomBar = bottomBar;
    this.moreIcon = moreIcon;
    this.favoriteIcon = favoriteIcon;
    this.tabContainer = tabContainer;
    this.tabIndicator = tabIndicator;
    this.pricePanel = pricePanel;
    this.ownerPanel = ownerPanel;
    this.historyPanel = historyPanel;
    this.detailPanel = detailPanel;
    this.mediaPanel = mediaPanel;
    this.rankPanel = rankPanel;
    this.tagPanel = tagPanel;
    this.titlePanel = titlePanel;
    this.actionPanel = actionPanel;
    this.tagLayout = tagLayout;
    this.titleText = titleText;
    this.priceText = priceText;
    this.descriptionText = descriptionText;
    this.videoPlayer = videoPlayer;
    this.viewPager = viewPager;
  }

  /**
   * Returns the ConstraintLayout that bind received; when inflate was called with attachToParent
   * false, this is the view the caller still has to add somewhere.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Passing parent to inflater.inflate with attachToRoot false lets the parent build LayoutParams
   * for the root without adding it. The root is then added by hand only when attachToParent is
   * true, so one call covers both uses. Callers that pass true must also pass a parent.
   */
  @NonNull
  public static KkNftDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kk_nft_detail_header, parent, false);
    // The root is added to parent before bind runs, so if bind throws, the root stays in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkNftDetailHeaderBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed, which the error message below needs.
    int id;
    // The labeled block is a jump target: each break skips the remaining lookups and the return
    // and lands on the throw. The block ends in a return, so the code after it runs only after a
    // break.
    missingId: {
      // Each step sets id before its lookup; without that, a failure would report the previous
      // step's id.
      id = R.id.detail_top_bar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.detail_avatar_image;
      CircleImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.detail_cover_avatar;
      CircleImageView coverAvatar = rootView.findViewById(id);
      if (coverAvatar == null) {
        break missingId;
      }

      id = R.id.detail_small_avatar;
      CircleImageView smallAvatar = rootView.findViewById(id);
      if (smallAvatar == null) {
        break missingId;
      }

      id = R.id.detail_badge_icon;
      ImageView badgeIcon = rootView.findViewById(id);
      if (badgeIcon == null) {
        break missingId;
      }

      id = R.id.detail_share_icon;
      ImageView shareIcon = rootView.findViewById(id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.detail_back_icon;
      ImageView backIcon = rootView.findViewById(id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.detail_bottom_bar;
      RelativeLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.detail_more_icon;
      ImageView moreIcon = rootView.findViewById(id);
      if (moreIcon == null) {
        break missingId;
      }

      id = R.id.detail_favorite_icon;
      ImageView favoriteIcon = rootView.findViewById(id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.detail_tab_container;
      LinearLayout tabContainer = rootView.findViewById(id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.detail_tab_indicator;
      MagicIndicator tabIndicator = rootView.findViewById(id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = R.id.detail_price_panel;
      RelativeLayout pricePanel = rootView.findViewById(id);
      if (pricePanel == null) {
        break missingId;
      }

      id = R.id.detail_owner_panel;
      RelativeLayout ownerPanel = rootView.findViewById(id);
      if (ownerPanel == null) {
        break missingId;
      }

      id = R.id.detail_history_panel;
      RelativeLayout historyPanel = rootView.findViewById(id);
      if (historyPanel == null) {
        break missingId;
      }

      // The id is detail_content_panel even though the field is named detailPanel.
      id = R.id.detail_content_panel;
      RelativeLayout detailPanel = rootView.findViewById(id);
      if (detailPanel == null) {
        break missingId;
      }

      id = R.id.detail_media_panel;
      RelativeLayout mediaPanel = rootView.findViewById(id);
      if (mediaPanel == null) {
        break missingId;
      }

      id = R.id.detail_rank_panel;
      RelativeLayout rankPanel = rootView.findViewById(id);
      if (rankPanel == null) {
        break missingId;
      }

      id = R.id.detail_tag_panel;
      RelativeLayout tagPanel = rootView.findViewById(id);
      if (tagPanel == null) {
        break missingId;
      }

      id = R.id.detail_title_panel;
      RelativeLayout titlePanel = rootView.findViewById(id);
      if (titlePanel == null) {
        break missingId;
      }

      id = R.id.detail_action_panel;
      RelativeLayout actionPanel = rootView.findViewById(id);
      if (actionPanel == null) {
        break missingId;
      }

      id = R.id.detail_tag_layout;
      ImageTagFlowLayout tagLayout = rootView.findViewById(id);
      if (tagLayout == null) {
        break missingId;
      }

      id = R.id.detail_title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.detail_price_text;
      TextView priceText = rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.detail_description_text;
      TextView descriptionText = rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.detail_video_player;
      TextureVideoPlayer videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.detail_view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a ConstraintLayout, even
      // when all 27 children were found. The argument order must match the constructor's parameter
      // list exactly.
      return new KkNftDetailHeaderBinding((ConstraintLayout) rootView, topBar, avatarImage,
          coverAvatar, smallAvatar, badgeIcon, shareIcon, backIcon, bottomBar, moreIcon,
          favoriteIcon, tabContainer, tabIndicator, pricePanel, ownerPanel, historyPanel, detailPanel,
          mediaPanel, rankPanel, tagPanel, titlePanel, actionPanel, tagLayout, titleText, priceText, descriptionText, videoPlayer, viewPager);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message says
    // which view is missing. For example, if only detail_video_player is absent, the 25 earlier
    // lookups succeed, the 26th breaks out, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try. A layout missing any listed id fails on the
    // first bind, not later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
