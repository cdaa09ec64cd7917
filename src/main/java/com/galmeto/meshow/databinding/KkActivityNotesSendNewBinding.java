/*
 * Holds typed references to the views of the kk_activity_notes_send_new layout so callers can
 * reach them without repeated lookups. Callers either use inflate, which builds the view tree and
 * hands its root to bind, or call bind directly on a tree that is already inflated. bind looks up
 * every required view by id in a fixed order and calls the private constructor only when all of
 * them are found, so each public field of a built instance is non-null. The first id with no
 * matching view ends the lookup with a NullPointerException that names that id.
 */
package com.galmeto.meshow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.videoview.SurfaceViewVideoPlayer;
import com.galmeto.meshow.R;
import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;
import com.noober.background.view.BLView;
import com.lanterel.bubblelibrary.BubbleGLSurfaceView;

public final class KkActivityNotesSendNewBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the view it is given to
   * ConstraintLayout before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is final and is set once by the constructor from a lookup in bind, so
   * it points into the same tree as rootView for the whole life of the binding.
   */
  @NonNull
  public final Toolbar baseToolbar;

  @NonNull
  public final ImageView friendNotesBg;

  @NonNull
  public final BLView friendNotesBottomBg;

  @NonNull
  public final BLConstraintLayout friendNotesBottomLayout;

  @NonNull
  public final BLTextView friendNotesContent;

  @NonNull
  public final BLTextView friendNotesOk;

  @NonNull
  public final ImageView friendNotesRandom;

  @NonNull
  public final BLTextView friendNotesSend;

  @NonNull
  public final BubbleGLSurfaceView friendNotesBubble;

  /**
   * The Group fields are ConstraintLayout helpers: changing a Group's visibility applies it to
   * every view the group references, so one call can show or hide a whole set of views.
   */
  @NonNull
  public final Group friendNotesBubbleContent;

  @NonNull
  public final Group friendNotesGroupBottom;

  @NonNull
  public final Group friendNotesGroupContent;

  @NonNull
  public final Group friendNotesGroupOk;

  @NonNull
  public final Group friendNotesGroupSeek;

  @NonNull
  public final RecyclerView friendNotesRv;

  @NonNull
  public final SeekBar friendNotesSeekbar;

  @NonNull
  public final BLTextView friendNotesSelectorTag;

  @NonNull
  public final View friendNotesSelectorTagLine;

  @NonNull
  public final SurfaceViewVideoPlayer friendNotesTopVideo;

  @NonNull
  public final TextView friendNotesTvDef;

  @NonNull
  public final TextView friendNotesTvDef2;

  @NonNull
  public final TextView friendNotesTvInstructions;

  @NonNull
  public final TextView friendNotesTvNum;

  @NonNull
  public final TextView friendNotesTvSetting;

  @NonNull
  public final ImageView leftButton;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final BLLinearLayout topBarRight;

  /**
   * Private, so bind is the only way to create an instance; the constructor stores its arguments
   * as given and does no checks of its own, relying on bind to pass only non-null views.
   */
  private KkActivityNotesSendNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar baseToolbar, @NonNull ImageView friendNotesBg,
      @NonNull BLView friendNotesBottomBg, @NonNull BLConstraintLayout friendNotesBottomLayout,
      @NonNull BLTextView friendNotesContent, @NonNull BLTextView friendNotesOk,
      @NonNull ImageView friendNotesRandom, @NonNull BLTextView friendNotesSend,
      @NonNull BubbleGLSurfaceView friendNotesBubble, @NonNull Group friendNotesBubbleContent,
      @NonNull Group friendNotesGroupBottom, @NonNull Group friendNotesGroupContent,
      @NonNull Group friendNotesGroupOk, @NonNull Group friendNotesGroupSeek,
      @NonNull RecyclerView friendNotesRv, @NonNull SeekBar friendNotesSeekbar,
      @NonNull BLTextView friendNotesSelectorTag, @NonNull View friendNotesSelectorTagLine,
      @NonNull SurfaceViewVideoPlayer friendNotesTopVideo, @NonNull TextView friendNotesTvDef,
      @NonNull TextView friendNotesTvDef2, @NonNull TextView friendNotesTvInstructions,
      @NonNull TextView friendNotesTvNum, @NonNull TextView friendNotesTvSetting,
      @NonNull ImageView leftButton, @NonNull RelativeLayout topBar,
      @NonNull BLLinearLayout topBarRight) {
    this.rootView = rootView;
    this.baseToolbar = baseToolbar;
    this.friendNotesBg = friendNotesBg;
    this.friendNotesBottomBg = friendNotesBottomBg;
    this.friendNotesBottomLayout = friendNotesBottomLayout;
    this.friendNotesContent = friendNotesContent;
    this.friendNotesOk = friendNotesOk;
    this.friendNotesRandom = friendNotesRandom;
    this.friendNotesSend = friendNotesSend;
    this.friendNotesBubble = friendNotesBubble;
    this.friendNotesBubbleContent = friendNotesBubbleContent;
    this.friendNotesGroupBottom = friendNotesGroupBottom;
    this.friendNotesGroupContent = friendNotesGroupContent;
    this.friendNotesGroupOk = friendNotesGroupOk;
    this.friendNotesGroupSeek = friendNotesGroupSeek;
    this.friendNotesRv = friendNotesRv;
    this.friendNotesSeekbar = friendNotesSeekbar;
    this.friendNotesSelectorTag = friendNotesSelectorTag;
    this.friendNotesSelectorTagLine = friendNotesSelectorTagLine;
    this.friendNotesTopVideo = friendNotesTopVideo;
    this.friendNotesTvDef = friendNotesTvDef;
    this.friendNotesTvDef2 = friendNotesTvDef2;
    this.friendNotesTvInstructions = friendNotesTvInstructions;
    this.friendNotesTvNum = friendNotesTvNum;
    this.friendNotesTvSetting = friendNotesTvSetting;
    this.leftButton = leftButton;
    this.topBar = topBar;
    this.topBarRight = topBarRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that was passed to bind, already typed as ConstraintLayout so callers
    // need no cast.
    return rootView;
  }

  @NonNull
  public static KkActivityNotesSendNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Form with no parent: the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkActivityNotesSendNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is wanted, so a non-null parent only
    // supplies layout params here and the attach is done separately below.
    View root = inflater.inflate(R.layout.kk_activity_notes_send_new, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly; if
    // parent is null, this call throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so the returned object refers to the same root that was
    // added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree contains all 27 ids listed below; findViewById searches
   * rootView and its descendants, so the views may sit at any depth.
   */
  @NonNull
  public static KkActivityNotesSendNewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Labeled block: any failed lookup breaks out of it, which skips the return and falls through
    // to the exception code with id still holding the id of the lookup that failed.
    missingId: {
      id = R.id.base_toolbar;
      // Lookups run in this fixed order and stop at the first miss, so only one missing view is
      // reported even when several are absent; for example, if both left_bt and top_bar are
      // missing, the message names left_bt because it is checked first.
      Toolbar baseToolbar = rootView.findViewById(id);
      if (baseToolbar == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_bg;
      ImageView friendNotesBg = rootView.findViewById(id);
      if (friendNotesBg == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_bl_bottom_bg;
      BLView friendNotesBottomBg = rootView.findViewById(id);
      if (friendNotesBottomBg == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_bl_bottom_layout;
      BLConstraintLayout friendNotesBottomLayout = rootView.findViewById(id);
      if (friendNotesBottomLayout == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_blt_content;
      BLTextView friendNotesContent = rootView.findViewById(id);
      if (friendNotesContent == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_blt_ok;
      BLTextView friendNotesOk = rootView.findViewById(id);
      if (friendNotesOk == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_blt_random;
      ImageView friendNotesRandom = rootView.findViewById(id);
      if (friendNotesRandom == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_blt_send;
      BLTextView friendNotesSend = rootView.findViewById(id);
      if (friendNotesSend == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_bubble;
      BubbleGLSurfaceView friendNotesBubble = rootView.findViewById(id);
      if (friendNotesBubble == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_bubble_content;
      Group friendNotesBubbleContent = rootView.findViewById(id);
      if (friendNotesBubbleContent == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_group_bottom;
      Group friendNotesGroupBottom = rootView.findViewById(id);
      if (friendNotesGroupBottom == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_group_content;
      Group friendNotesGroupContent = rootView.findViewById(id);
      if (friendNotesGroupContent == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_group_ok;
      Group friendNotesGroupOk = rootView.findViewById(id);
      if (friendNotesGroupOk == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_group_seek;
      Group friendNotesGroupSeek = rootView.findViewById(id);
      if (friendNotesGroupSeek == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_rv;
      RecyclerView friendNotesRv = rootView.findViewById(id);
      if (friendNotesRv == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_seekbar;
      SeekBar friendNotesSeekbar = rootView.findViewById(id);
      if (friendNotesSeekbar == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_selector_tag;
      BLTextView friendNotesSelectorTag = rootView.findViewById(id);
      if (friendNotesSelectorTag == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_selector_tag_line;
      View friendNotesSelectorTagLine = rootView.findViewById(id);
      if (friendNotesSelectorTagLine == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_top_video;
      SurfaceViewVideoPlayer friendNotesTopVideo = rootView.findViewById(id);
      if (friendNotesTopVideo == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_tv_def;
      TextView friendNotesTvDef = rootView.findViewById(id);
      if (friendNotesTvDef == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_tv_def2;
      TextView friendNotesTvDef2 = rootView.findViewById(id);
      if (friendNotesTvDef2 == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_tv_instructions;
      TextView friendNotesTvInstructions = rootView.findViewById(id);
      if (friendNotesTvInstructions == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_tv_num;
      TextView friendNotesTvNum = rootView.findViewById(id);
      if (friendNotesTvNum == null) {
        break missingId;
      }

      id = R.id.kk_friend_notes_tv_setting;
      TextView friendNotesTvSetting = rootView.findViewById(id);
      if (friendNotesTvSetting == null) {
        break missingId;
      }

      id = R.id.left_bt;
      ImageView leftButton = rootView.findViewById(id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.top_bar_right;
      BLLinearLayout topBarRight = rootView.findViewById(id);
      if (topBarRight == null) {
        break missingId;
      }

      // Reached only when all 27 lookups found a view; the cast to ConstraintLayout comes here,
      // after the lookups, so a root of another type raises ClassCastException only once every id
      // has been found.
      return new KkActivityNotesSendNewBinding((ConstraintLayout) rootView, baseToolbar, friendNotesBg,
          friendNotesBottomBg, friendNotesBottomLayout, friendNotesContent, friendNotesOk,
          friendNotesRandom, friendNotesSend, friendNotesBubble, friendNotesBubbleContent,
          friendNotesGroupBottom, friendNotesGroupContent, friendNotesGroupOk, friendNotesGroupSeek,
          friendNotesRv, friendNotesSeekbar, friendNotesSelectorTag, friendNotesSelectorTagLine,
          friendNotesTopVideo, friendNotesTvDef, friendNotesTvDef2, friendNotesTvInstructions,
          friendNotesTvNum, friendNotesTvSetting, leftButton, topBar, topBarRight);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form, so the message
    // names the view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
