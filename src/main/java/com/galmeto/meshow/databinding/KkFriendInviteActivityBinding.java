/*
 * Gives typed access to twenty-five views of the kk_friend_invite_activity layout. Either inflate
 * method builds the tree from that layout and hands its root to bind. bind finds each view by id
 * in a fixed order and turns the last one, pos_1, into a KkTitleBarBinding. Only after all lookups
 * pass does it cast the root to ConstraintLayout and call the private constructor. The first id
 * not found ends the search and appears in a NullPointerException. The binding only stores
 * references: nothing here links the indicator to the pager, sets text or adds listeners.
 */
package com.galmeto.meshow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.donkingliang.consecutivescroller.ConsecutiveViewPager;
import com.galmeto.kkcommon.databinding.KkTitleBarBinding;
import com.galmeto.meshow.R;
import com.noober.background.view.BLImageView;
import com.noober.background.view.BLTextView;
import com.noober.background.view.BLView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class KkFriendInviteActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot; always a ConstraintLayout because bind casts the root before constructing
   * the binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BLView myInviteCodeBgFrame;

  @NonNull
  public final BLImageView myInviteCodeCopyBtn;

  @NonNull
  public final TextView myInviteCodeTv;

  /**
   * Stored independently of myInviteDetailViewpager; this class never connects the two, so the
   * indicator does not follow the pager unless a caller links them.
   */
  @NonNull
  public final MagicIndicator myInviteDetailIndicator;

  /**
   * Only found and stored here; no adapter is set, so it shows no pages until a caller supplies
   * one.
   */
  @NonNull
  public final ConsecutiveViewPager myInviteDetailViewpager;

  @NonNull
  public final BLView myInviteFrameV;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View myInviteRecordCenterGuideline;

  @NonNull
  public final BLView myInviteRecordFrameV;

  @NonNull
  public final ImageView myInviteRecordTopImg;

  @NonNull
  public final ImageView myInviteTopImg;

  @NonNull
  public final TextView myInviteTotalMemberLabel;

  @NonNull
  public final TextView myInviteTotalMemberTv;

  @NonNull
  public final TextView myInviteTotalMemberUnit;

  @NonNull
  public final TextView myInviteTotalMoneyLabel;

  @NonNull
  public final TextView myInviteTotalMoneyTv;

  @NonNull
  public final TextView myInviteTotalMoneyUnit;

  @NonNull
  public final BLView myInviteUpgradeContentBg;

  @NonNull
  public final ImageView myInviteUpgradeContentImage;

  @NonNull
  public final TextView myInviteUpgradeContentText;

  @NonNull
  public final BLView myInviteUpgradeFrameV;

  /**
   * A ConstraintLayout Group; setting its visibility applies to every view it references.
   */
  @NonNull
  public final Group myInviteUpgradeGroup;

  @NonNull
  public final BLTextView myInviteUpgradeNext;

  @NonNull
  public final TextView myInviteUpgradeTitle;

  @NonNull
  public final ImageView myInviteUpgradeTopImg;

  /**
   * A nested binding over the pos_1 view rather than the view itself; its getRoot gives the view.
   */
  @NonNull
  public final KkTitleBarBinding pos1;

  /**
   * Private; bind is its only caller and passes references already checked for null, in the same
   * order as the fields.
   */
  private KkFriendInviteActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull BLView myInviteCodeBgFrame, @NonNull BLImageView myInviteCodeCopyBtn,
      @NonNull TextView myInviteCodeTv, @NonNull MagicIndicator myInviteDetailIndicator,
      @NonNull ConsecutiveViewPager myInviteDetailViewpager, @NonNull BLView myInviteFrameV,
      @NonNull View myInviteRecordCenterGuideline, @NonNull BLView myInviteRecordFrameV,
      @NonNull ImageView myInviteRecordTopImg, @NonNull ImageView myInviteTopImg,
      @NonNull TextView myInviteTotalMemberLabel, @NonNull TextView myInviteTotalMemberTv,
      @NonNull TextView myInviteTotalMemberUnit, @NonNull TextView myInviteTotalMoneyLabel,
      @NonNull TextView myInviteTotalMoneyTv, @NonNull TextView myInviteTotalMoneyUnit,
      @NonNull BLView myInviteUpgradeContentBg, @NonNull ImageView myInviteUpgradeContentImage,
      @NonNull TextView myInviteUpgradeContentText, @NonNull BLView myInviteUpgradeFrameV,
      @NonNull Group myInviteUpgradeGroup, @NonNull BLTextView myInviteUpgradeNext,
      @NonNull TextView myInviteUpgradeTitle, @NonNull ImageView myInviteUpgradeTopImg,
      @NonNull KkTitleBarBinding pos1) {
    this.rootView = rootView;
    this.myInviteCodeBgFrame = myInviteCodeBgFrame;
    this.myInviteCodeCopyBtn = myInviteCodeCopyBtn;
    this.myInviteCodeTv = myInviteCodeTv;
    this.myInviteDetailIndicator = myInviteDetailIndicator;
    this.myInviteDetailViewpager = myInviteDetailViewpager;
    this.myInviteFrameV = myInviteFrameV;
    this.myInviteRecordCenterGuideline = myInviteRecordCenterGuideline;
    this.myInviteRecordFrameV = myInviteRecordFrameV;
    this.myInviteRecordTopImg = myInviteRecordTopImg;
    this.myInviteTopImg = myInviteTopImg;
    this.myInviteTotalMemberLabel = myInviteTotalMemberLabel;
    this.myInviteTotalMemberTv = myInviteTotalMemberTv;
    this.myInviteTotalMemberUnit = myInviteTotalMemberUnit;
    this.myInviteTotalMoneyLabel = myInviteTotalMoneyLabel;
    this.myInviteTotalMoneyTv = myInviteTotalMoneyTv;
    this.myInviteTotalMoneyUnit = myInviteTotalMoneyUnit;
    this.myInviteUpgradeContentBg = myInviteUpgradeContentBg;
    this.myInviteUpgradeContentImage = myInviteUpgradeContentImage;
    this.myInviteUpgradeContentText = myInviteUpgradeContentText;
    this.myInviteUpgradeFrameV = myInviteUpgradeFrameV;
    this.myInviteUpgradeGroup = myInviteUpgradeGroup;
    this.myInviteUpgradeNext = myInviteUpgradeNext;
    this.myInviteUpgradeTitle = myInviteUpgradeTitle;
    this.myInviteUpgradeTopImg = myInviteUpgradeTopImg;
    this.pos1 = pos1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching, so the returned root has no layout params from a
   * container.
   */
  @NonNull
  public static KkFriendInviteActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only for layout params. attachToRoot is false so the
   * returned View is the layout root that bind expects, and addView attaches it when asked.
   * attachToParent true requires a non-null parent.
   */
  @NonNull
  public static KkFriendInviteActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kk_friend_invite_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkFriendInviteActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the exception can name the missing view.
    int id;
    // Each failed lookup breaks out of this block, skipping the return, while id keeps that
    // lookup's resource. For example, if my_invite_total_money_tv is missing, fourteen lookups
    // succeed before it and the exception names it.
    missingId: {
      id = R.id.my_invite_code_bg_frame;
      BLView myInviteCodeBgFrame = rootView.findViewById(id);
      if (myInviteCodeBgFrame == null) {
        break missingId;
      }

      id = R.id.my_invite_code_copy_btn;
      BLImageView myInviteCodeCopyBtn = rootView.findViewById(id);
      if (myInviteCodeCopyBtn == null) {
        break missingId;
      }

      id = R.id.my_invite_code_tv;
      TextView myInviteCodeTv = rootView.findViewById(id);
      if (myInviteCodeTv == null) {
        break missingId;
      }

      id = R.id.my_invite_detail_indicator;
      MagicIndicator myInviteDetailIndicator = rootView.findViewById(id);
      if (myInviteDetailIndicator == null) {
        break missingId;
      }

      id = R.id.my_invite_detail_viewpager;
      ConsecutiveViewPager myInviteDetailViewpager = rootView.findViewById(id);
      if (myInviteDetailViewpager == null) {
        break missingId;
      }

      id = R.id.my_invite_frame_v;
      BLView myInviteFrameV = rootView.findViewById(id);
      if (myInviteFrameV == null) {
        break missingId;
      }

      id = R.id.my_invite_record_center_guideline;
      View myInviteRecordCenterGuideline = rootView.findViewById(id);
      if (myInviteRecordCenterGuideline == null) {
        break missingId;
      }

      id = R.id.my_invite_record_frame_v;
      BLView myInviteRecordFrameV = rootView.findViewById(id);
      if (myInviteRecordFrameV == null) {
        break missingId;
      }

      id = R.id.my_invite_record_top_img;
      ImageView myInviteRecordTopImg = rootView.findViewById(id);
      if (myInviteRecordTopImg == null) {
        break missingId;
      }

      id = R.id.my_invite_top_img;
      ImageView myInviteTopImg = rootView.findViewById(id);
      if (myInviteTopImg == null) {
        break missingId;
      }

      id = R.id.my_invite_total_member_label;
      TextView myInviteTotalMemberLabel = rootView.findViewById(id);
      if (myInviteTotalMemberLabel == null) {
        break missingId;
      }

      id = R.id.my_invite_total_member_tv;
      TextView myInviteTotalMemberTv = rootView.findViewById(id);
      if (myInviteTotalMemberTv == null) {
        break missingId;
      }

      id = R.id.my_invite_total_member_unit;
      TextView myInviteTotalMemberUnit = rootView.findViewById(id);
      if (myInviteTotalMemberUnit == null) {
        break missingId;
      }

      id = R.id.my_invite_total_money_label;
      TextView myInviteTotalMoneyLabel = rootView.findViewById(id);
      if (myInviteTotalMoneyLabel == null) {
        break missingId;
      }

      id = R.id.my_invite_total_money_tv;
      TextView myInviteTotalMoneyTv = rootView.findViewById(id);
      if (myInviteTotalMoneyTv == null) {
        break missingId;
      }

      id = R.id.my_invite_total_money_unit;
      TextView myInviteTotalMoneyUnit = rootView.findViewById(id);
      if (myInviteTotalMoneyUnit == null) {
        break missingId;
      }

      id = R.id.my_invite_upgrade_content_bg;
      BLView myInviteUpgradeContentBg = rootView.findViewById(id);
      if (myInviteUpgradeContentBg == null) {
        break missingId;
      }

      id = R.id.my_invite_upgrade_content_image;
      ImageView myInviteUpgradeContentImage = rootView.findViewById(id);
      if (myInviteUpgradeContentImage == null) {
        break missingId;
      }

      id = R.id.my_invite_upgrade_content_text;
      TextView myInviteUpgradeContentText = rootView.findViewById(id);
      if (myInviteUpgradeContentText == null) {
        break missingId;
      }

      id = R.id.my_invite_upgrade_frame_v;
      BLView myInviteUpgradeFrameV = rootView.findViewById(id);
      if (myInviteUpgradeFrameV == null) {
        break missingId;
      }

      id = R.id.my_invite_upgrade_group;
      Group myInviteUpgradeGroup = rootView.findViewById(id);
      if (myInviteUpgradeGroup == null) {
        break missingId;
      }

      id = R.id.my_invite_upgrade_next;
      BLTextView myInviteUpgradeNext = rootView.findViewById(id);
      if (myInviteUpgradeNext == null) {
        break missingId;
      }

      id = R.id.my_invite_upgrade_title;
      TextView myInviteUpgradeTitle = rootView.findViewById(id);
      if (myInviteUpgradeTitle == null) {
        break missingId;
      }

      id = R.id.my_invite_upgrade_top_img;
      ImageView myInviteUpgradeTopImg = rootView.findViewById(id);
      if (myInviteUpgradeTopImg == null) {
        break missingId;
      }

      // Looked up last and as a plain View, since only the KkTitleBarBinding made from it is kept.
      id = R.id.pos_1;
      View pos1 = rootView.findViewById(id);
      if (pos1 == null) {
        break missingId;
      }
      // If KkTitleBarBinding.bind throws, that exception propagates from here instead of the
      // missing-view exception at the end of this method.
      KkTitleBarBinding binding_pos1 = KkTitleBarBinding.bind(pos1);

      // The root cast comes only here, after every lookup, so a root of the wrong type raises
      // ClassCastException rather than the missing-view message.
      return new KkFriendInviteActivityBinding((ConstraintLayout) rootView, myInviteCodeBgFrame,
          myInviteCodeCopyBtn, myInviteCodeTv, myInviteDetailIndicator, myInviteDetailViewpager,
          myInviteFrameV, myInviteRecordCenterGuideline, myInviteRecordFrameV, myInviteRecordTopImg,
          myInviteTopImg, myInviteTotalMemberLabel, myInviteTotalMemberTv, myInviteTotalMemberUnit,
          myInviteTotalMoneyLabel, myInviteTotalMoneyTv, myInviteTotalMoneyUnit, myInviteUpgradeContentBg,
          myInviteUpgradeContentImage, myInviteUpgradeContentText, myInviteUpgradeFrameV,
          myInviteUpgradeGroup, myInviteUpgradeNext, myInviteUpgradeTitle, myInviteUpgradeTopImg,
          binding_pos1);
    }
    // The full resource name, e.g. com.galmeto.meshow:id/my_invite_code_tv, names the one view that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break; the message is the fixed prefix followed by the full resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
