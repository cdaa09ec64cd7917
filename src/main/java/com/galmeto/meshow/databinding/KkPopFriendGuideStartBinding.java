/*
 * Binds a RelativeLayout root and nine descendants: three containers, three BLTextView buttons and
 * three text views. bind resolves them one by one in declaration order, abandons the search at the
 * first null result and throws a NullPointerException that carries that view's resource name. When
 * all nine resolve, the root is cast and handed with them to the private constructor, so every
 * public field of a returned binding is set.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.R;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;

public final class KkPopFriendGuideStartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * defLayout and defLinearLayout come from two different IDs, friend_bll_def and friend_ll_def,
   * and have different types.
   */
  @NonNull
  public final BLLinearLayout defLayout;

  @NonNull
  public final LinearLayout defLinearLayout;

  @NonNull
  public final LinearLayout topView;

  @NonNull
  public final BLTextView topNumButton;

  @NonNull
  public final BLTextView topTaskButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView numText;

  @NonNull
  public final BLTextView nextButton;

  @NonNull
  public final TextView infoText;

  private KkPopFriendGuideStartBinding(@NonNull RelativeLayout rootLayout,
      @NonNull BLLinearLayout defLayout, @NonNull LinearLayout defLinearLayout,
      @NonNull LinearLayout topView, @NonNull BLTextView topNumButton,
      @NonNull BLTextView topTaskButton, @NonNull TextView titleText, @NonNull TextView numText,
      @NonNull BLTextView nextButton, @NonNull TextView infoText) {
    this.rootLayout = rootLayout;
    this.defLayout = defLayout;
    this.defLinearLayout = defLinearLayout;
    this.topView = topView;
    this.topNumButton = topNumButton;
    this.topTaskButton = topTaskButton;
    this.titleText = titleText;
    this.numText = numText;
    this.nextButton = nextButton;
    this.infoText = infoText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static KkPopFriendGuideStartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // KkPopFriendCardBinding also looks up friend_bll_def; each bind searches only under its own
      // root, so the ID resolves within each layout separately.
      id = R.id.friend_bll_def;
      BLLinearLayout defLayout = rootView.findViewById(R.id.friend_bll_def);
      if (defLayout == null) {
        break missingId;
      }

      id = R.id.friend_ll_def;
      LinearLayout defLinearLayout = rootView.findViewById(R.id.friend_ll_def);
      if (defLinearLayout == null) {
        break missingId;
      }

      id = R.id.friends_top_view;
      LinearLayout topView = rootView.findViewById(R.id.friends_top_view);
      if (topView == null) {
        break missingId;
      }

      // The two top buttons have separate IDs; if either is absent the exception names that one,
      // because id is reassigned right before each search.
      id = R.id.kk_friend_blt_top_num;
      BLTextView topNumButton = rootView.findViewById(R.id.kk_friend_blt_top_num);
      if (topNumButton == null) {
        break missingId;
      }

      id = R.id.kk_friend_blt_top_task;
      BLTextView topTaskButton = rootView.findViewById(R.id.kk_friend_blt_top_task);
      if (topTaskButton == null) {
        break missingId;
      }

      id = R.id.kk_title_text;
      TextView titleText = rootView.findViewById(R.id.kk_title_text);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.pop_friends_tv_num;
      TextView numText = rootView.findViewById(R.id.pop_friends_tv_num);
      if (numText == null) {
        break missingId;
      }

      id = R.id.pop_guide_blt_next;
      BLTextView nextButton = rootView.findViewById(R.id.pop_guide_blt_next);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.pop_guide_tv_info;
      TextView infoText = rootView.findViewById(R.id.pop_guide_tv_info);
      if (infoText == null) {
        break missingId;
      }

      // If rootView is not a RelativeLayout, this cast throws ClassCastException even though every
      // child was found.
      return new KkPopFriendGuideStartBinding((RelativeLayout) rootView, defLayout, defLinearLayout,
          topView, topNumButton, topTaskButton, titleText, numText, nextButton, infoText);
    }
    // Only the break statements reach this point, so id is the ID of the first view that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
