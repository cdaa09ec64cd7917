/*
 * Wraps the kk_fragment_friends layout, whose root is a ConstraintLayout, and holds one final
 * reference to each of 26 child views found by ID. Callers either call inflate, which builds the
 * view tree and hands it to bind, or call bind directly on an existing tree. bind resolves every
 * child before the constructor runs, so a binding only exists once all lookups have succeeded.
 * getRoot returns the same ConstraintLayout that bind received.
 */
package com.galmeto.meshow.databinding;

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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.galmeto.kkcommon.widget.banner.Banner;
import com.galmeto.meshow.R;
import com.noober.background.view.BLTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class KkFragmentFriendsBinding implements ViewBinding {
  /**
   * The ConstraintLayout passed to bind; it is the layout's top-level view and the tree in which
   * every child field below was found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is final and set once by the constructor from bind's lookup, so it
   * keeps pointing at the same view for the binding's lifetime; a view later swapped into the tree
   * under the same ID will not be seen here.
   */
  @NonNull
  public final Banner banner;

  @NonNull
  public final ImageView bgIv;

  @NonNull
  public final AppBarLayout friendAppbar;

  @NonNull
  public final CoordinatorLayout friendCoordinator;

  @NonNull
  public final LinearLayout friendLlBottomChoose;

  @NonNull
  public final SmartRefreshLayout friendRefresh;

  @NonNull
  public final TextView friendTitleTv;

  @NonNull
  public final ImageView homeRank;

  @NonNull
  public final RelativeLayout indicatorRl;

  @NonNull
  public final MagicIndicator kkFriendMagic;

  @NonNull
  public final ViewPager kkFriendVp;

  @NonNull
  public final TextView kkTitleText;

  @NonNull
  public final RelativeLayout popFriendsBlrBoy;

  @NonNull
  public final RelativeLayout popFriendsBlrGirl;

  @NonNull
  public final BLTextView popFriendsBltBoyBg;

  @NonNull
  public final BLTextView popFriendsBltGirlBg;

  @NonNull
  public final ImageView popFriendsIvBoy;

  @NonNull
  public final ImageView popFriendsIvGirl;

  @NonNull
  public final ImageView popFriendsIvPro;

  @NonNull
  public final TextView popFriendsTvBoy;

  @NonNull
  public final TextView popFriendsTvGirl;

  @NonNull
  public final TextView popFriendsTvSecrecy;

  @NonNull
  public final RelativeLayout rlMyKXiu;

  @NonNull
  public final RecyclerView rvPlate;

  @NonNull
  public final RelativeLayout topRl;

  @NonNull
  public final TextView tvMyKXiu;

  /**
   * Private, so instances come only from bind, which supplies all 27 arguments after each lookup
   * succeeded; arguments follow the alphabetical order of the view IDs, the same order as the
   * fields.
   */
  private KkFragmentFriendsBinding(@NonNull ConstraintLayout rootView, @NonNull Banner banner,
      @NonNull ImageView bgIv, @NonNull AppBarLayout friendAppbar,
      @NonNull CoordinatorLayout friendCoordinator, @NonNull LinearLayout friendLlBottomChoose,
      @NonNull SmartRefreshLayout friendRefresh, @NonNull TextView friendTitleTv,
      @NonNull ImageView homeRank, @NonNull RelativeLayout indicatorRl,
      @NonNull MagicIndicator kkFriendMagic, @NonNull ViewPager kkFriendVp,
      @NonNull TextView kkTitleText, @NonNull RelativeLayout popFriendsBlrBoy,
      @NonNull RelativeLayout popFriendsBlrGirl, @NonNull BLTextView popFriendsBltBoyBg,
      @NonNull BLTextView popFriendsBltGirlBg, @NonNull ImageView popFriendsIvBoy,
      @NonNull ImageView popFriendsIvGirl, @NonNull ImageView popFriendsIvPro,
      @NonNull TextView popFriendsTvBoy, @NonNull TextView popFriendsTvGirl,
      @NonNull TextView popFriendsTvSecrecy, @NonNull RelativeLayout rlMyKXiu,
      @NonNull RecyclerView rvPlate, @NonNull RelativeLayout topRl,
      @NonNull TextView tvMyKXiu) {
    this.rootView = rootView;
    this.banner = banner;
    this.bgIv = bgIv;
    this.friendAppbar = friendAppbar;
    this.friendCoordinator = friendCoordinator;
    this.friendLlBottomChoose = friendLlBottomChoose;
    this.friendRefresh = friendRefresh;
    this.friendTitleTv = friendTitleTv;
    this.homeRank = homeRank;
    this.indicatorRl = indicatorRl;
    this.kkFriendMagic = kkFriendMagic;
    this.kkFriendVp = kkFriendVp;
    this.kkTitleText = kkTitleText;
    this.popFriendsBlrBoy = popFriendsBlrBoy;
    this.popFriendsBlrGirl = popFriendsBlrGirl;
    this.popFriendsBltBoyBg = popFriendsBltBoyBg;
    this.popFriendsBltGirlBg = popFriendsBltGirlBg;
    this.popFriendsIvBoy = popFriendsIvBoy;
    this.popFriendsIvGirl = popFriendsIvGirl;
    this.popFriendsIvPro = popFriendsIvPro;
    this.popFriendsTvBoy = popFriendsTvBoy;
    this.popFriendsTvGirl = popFriendsTvGirl;
    this.popFriendsTvSecrecy = popFriendsTvSecrecy;
    this.rlMyKXiu = rlMyKXiu;
    this.rvPlate = rvPlate;
    this.topRl = topRl;
    this.tvMyKXiu = tvMyKXiu;
  }

  /**
   * Returns the ConstraintLayout from bind, narrowing the ViewBinding return type so callers need
   * no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates kk_fragment_friends and binds it; parent may be null only when attachToParent is
   * false, since a true flag with a null parent reaches parent.addView and throws
   * NullPointerException.
   */
  @NonNull
  public static KkFragmentFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets a non-null parent supply layout parameters while
    // still returning the layout's own root instead of the parent, which is what bind needs to
    // search and to cast to ConstraintLayout.
    View root = inflater.inflate(R.layout.kk_fragment_friends, parent, false);
    if (attachToParent) {
      // Attaching is done here, after inflation, so the view joins parent with the layout
      // parameters computed during inflate.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkFragmentFriendsBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Labeled block used as a single exit: a failed lookup breaks out past the return, leaving id
    // set to the resource ID that was not found. Lookups run in field order, so when several views
    // are absent the error names the earliest, e.g. with both banner and rv_plate missing it
    // reports banner.
    missingId: {
      id = R.id.banner;
      // findViewById searches rootView and all its descendants, so these views may sit at any
      // depth of the layout, not only as direct children.
      Banner banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.bg_iv;
      ImageView bgIv = rootView.findViewById(id);
      if (bgIv == null) {
        break missingId;
      }

      id = R.id.friend_appbar;
      AppBarLayout friendAppbar = rootView.findViewById(id);
      if (friendAppbar == null) {
        break missingId;
      }

      id = R.id.friend_coordinator;
      CoordinatorLayout friendCoordinator = rootView.findViewById(id);
      if (friendCoordinator == null) {
        break missingId;
      }

      id = R.id.friend_ll_bottom_choose;
      LinearLayout friendLlBottomChoose = rootView.findViewById(id);
      if (friendLlBottomChoose == null) {
        break missingId;
      }

      id = R.id.friend_refresh;
      SmartRefreshLayout friendRefresh = rootView.findViewById(id);
      if (friendRefresh == null) {
        break missingId;
      }

      id = R.id.friend_title_tv;
      TextView friendTitleTv = rootView.findViewById(id);
      if (friendTitleTv == null) {
        break missingId;
      }

      id = R.id.home_rank;
      ImageView homeRank = rootView.findViewById(id);
      if (homeRank == null) {
        break missingId;
      }

      id = R.id.indicator_rl;
      RelativeLayout indicatorRl = rootView.findViewById(id);
      if (indicatorRl == null) {
        break missingId;
      }

      id = R.id.kk_friend_magic;
      MagicIndicator kkFriendMagic = rootView.findViewById(id);
      if (kkFriendMagic == null) {
        break missingId;
      }

      id = R.id.kk_friend_vp;
      ViewPager kkFriendVp = rootView.findViewById(id);
      if (kkFriendVp == null) {
        break missingId;
      }

      id = R.id.kk_title_text;
      TextView kkTitleText = rootView.findViewById(id);
      if (kkTitleText == null) {
        break missingId;
      }

      id = R.id.pop_friends_blr_boy;
      RelativeLayout popFriendsBlrBoy = rootView.findViewById(id);
      if (popFriendsBlrBoy == null) {
        break missingId;
      }

      id = R.id.pop_friends_blr_girl;
      RelativeLayout popFriendsBlrGirl = rootView.findViewById(id);
      if (popFriendsBlrGirl == null) {
        break missingId;
      }

      id = R.id.pop_friends_blt_boy_bg;
      // Like every lookup here, the result is cast to the declared type, so an ID attached to a
      // different view class throws ClassCastException instead of taking the missing-view path.
      BLTextView popFriendsBltBoyBg = rootView.findViewById(id);
      if (popFriendsBltBoyBg == null) {
        break missingId;
      }

      id = R.id.pop_friends_blt_girl_bg;
      BLTextView popFriendsBltGirlBg = rootView.findViewById(id);
      if (popFriendsBltGirlBg == null) {
        break missingId;
      }

      id = R.id.pop_friends_iv_boy;
      ImageView popFriendsIvBoy = rootView.findViewById(id);
      if (popFriendsIvBoy == null) {
        break missingId;
      }

      id = R.id.pop_friends_iv_girl;
      ImageView popFriendsIvGirl = rootView.findViewById(id);
      if (popFriendsIvGirl == null) {
        break missingId;
      }

      id = R.id.pop_friends_iv_pro;
      ImageView popFriendsIvPro = rootView.findViewById(id);
      if (popFriendsIvPro == null) {
        break missingId;
      }

      id = R.id.pop_friends_tv_boy;
      TextView popFriendsTvBoy = rootView.findViewById(id);
      if (popFriendsTvBoy == null) {
        break missingId;
      }

      id = R.id.pop_friends_tv_girl;
      TextView popFriendsTvGirl = rootView.findViewById(id);
      if (popFriendsTvGirl == null) {
        break missingId;
      }

      id = R.id.pop_friends_tv_secrecy;
      TextView popFriendsTvSecrecy = rootView.findViewById(id);
      if (popFriendsTvSecrecy == null) {
        break missingId;
      }

      id = R.id.rl_my_k_xiu;
      RelativeLayout rlMyKXiu = rootView.findViewById(id);
      if (rlMyKXiu == null) {
        break missingId;
      }

      id = R.id.rv_plate;
      RecyclerView rvPlate = rootView.findViewById(id);
      if (rvPlate == null) {
        break missingId;
      }

      id = R.id.top_rl;
      RelativeLayout topRl = rootView.findViewById(id);
      if (topRl == null) {
        break missingId;
      }

      id = R.id.tv_my_k_xiu;
      TextView tvMyKXiu = rootView.findViewById(id);
      if (tvMyKXiu == null) {
        break missingId;
      }

      // Reached only when all 26 lookups succeeded; the cast still requires the layout root itself
      // to be a ConstraintLayout and throws ClassCastException otherwise.
      return new KkFragmentFriendsBinding((ConstraintLayout) rootView, banner, bgIv, friendAppbar,
          friendCoordinator, friendLlBottomChoose, friendRefresh, friendTitleTv, homeRank,
          indicatorRl, kkFriendMagic, kkFriendVp, kkTitleText, popFriendsBlrBoy, popFriendsBlrGirl,
          popFriendsBltBoyBg, popFriendsBltGirlBg, popFriendsIvBoy, popFriendsIvGirl,
          popFriendsIvPro, popFriendsTvBoy, popFriendsTvGirl, popFriendsTvSecrecy, rlMyKXiu,
          rvPlate, topRl, tvMyKXiu);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name, such as one ending in id/top_rl, so the message names the view
    // rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of bind and inflate see this NullPointerException, carrying the resource name, for
    // any layout that lacks one of the required IDs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
