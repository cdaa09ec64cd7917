/*
 * Binds one list-item layout, whose root is a ConstraintLayout, to typed references for a status
 * frame, three avatars, a poster, a tag background, a KKLottieView, five text views and a spacer
 * view. The static bind method looks up each child by resource ID in a fixed order. It stops at
 * the first one it cannot find and throws a NullPointerException that names it; otherwise it
 * passes every reference to the private constructor. Callers then read the public final fields and
 * getRoot, which do not change after construction.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.KKLottieView;
import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.R;

public final class KkItemFriendPartyBinding implements ViewBinding {
  /**
   * The root passed to bind; the same object also backs the public ll field, so getRoot() and ll
   * refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameStatus;

  @NonNull
  public final RoundedImageView imAvatar1;

  @NonNull
  public final RoundedImageView imAvatar2;

  @NonNull
  public final RoundedImageView imAvatar3;

  @NonNull
  public final RoundedImageView imPoster;

  @NonNull
  public final ImageView imTagBg;

  @NonNull
  public final ConstraintLayout ll;

  @NonNull
  public final KKLottieView liveAnim;

  @NonNull
  public final TextView tvFire;

  @NonNull
  public final TextView tvModeName;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final TextView tvRoomName;

  @NonNull
  public final TextView tvRoomTheme;

  @NonNull
  public final View viewGap;

  /**
   * Private, so bind is the only way to build an instance; it stores the references as given and
   * checks nothing itself.
   */
  private KkItemFriendPartyBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameStatus, @NonNull RoundedImageView imAvatar1,
      @NonNull RoundedImageView imAvatar2, @NonNull RoundedImageView imAvatar3,
      @NonNull RoundedImageView imPoster, @NonNull ImageView imTagBg,
      @NonNull ConstraintLayout ll, @NonNull KKLottieView liveAnim, @NonNull TextView tvFire,
      @NonNull TextView tvModeName, @NonNull TextView tvReset, @NonNull TextView tvRoomName,
      @NonNull TextView tvRoomTheme, @NonNull View viewGap) {
    this.rootView = rootView;
    this.frameStatus = frameStatus;
    this.imAvatar1 = imAvatar1;
    this.imAvatar2 = imAvatar2;
    this.imAvatar3 = imAvatar3;
    this.imPoster = imPoster;
    this.imTagBg = imTagBg;
    this.ll = ll;
    this.liveAnim = liveAnim;
    this.tvFire = tvFire;
    this.tvModeName = tvModeName;
    this.tvReset = tvReset;
    this.tvRoomName = tvRoomName;
    this.tvRoomTheme = tvRoomTheme;
    this.viewGap = viewGap;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Expects a view already inflated from the matching layout; findViewById searches the root and
   * all its descendants, so a child inside any nested group is found.
   */
  @NonNull
  public static KkItemFriendPartyBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names exactly the view that was
    // missing.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw below,
    // and later views are not searched. Example: if im_avatar2 is absent, frame_status and
    // im_avatar1 are found, id ends as R.id.im_avatar2, and the message ends in id/im_avatar2.
    missingId: {
      id = R.id.frame_status;
      FrameLayout frameStatus = rootView.findViewById(id);
      if (frameStatus == null) {
        break missingId;
      }

      id = R.id.im_avatar1;
      RoundedImageView imAvatar1 = rootView.findViewById(id);
      if (imAvatar1 == null) {
        break missingId;
      }

      id = R.id.im_avatar2;
      RoundedImageView imAvatar2 = rootView.findViewById(id);
      if (imAvatar2 == null) {
        break missingId;
      }

      id = R.id.im_avatar3;
      RoundedImageView imAvatar3 = rootView.findViewById(id);
      if (imAvatar3 == null) {
        break missingId;
      }

      id = R.id.im_poster;
      RoundedImageView imPoster = rootView.findViewById(id);
      if (imPoster == null) {
        break missingId;
      }

      id = R.id.im_tag_bg;
      ImageView imTagBg = rootView.findViewById(id);
      if (imTagBg == null) {
        break missingId;
      }

      // The root layout itself is exposed as this field.
      ConstraintLayout ll = (ConstraintLayout) rootView;

      id = R.id.live_anim;
      KKLottieView liveAnim = rootView.findViewById(id);
      if (liveAnim == null) {
        break missingId;
      }

      id = R.id.tv_fire;
      TextView tvFire = rootView.findViewById(id);
      if (tvFire == null) {
        break missingId;
      }

      id = R.id.tv_mode_name;
      TextView tvModeName = rootView.findViewById(id);
      if (tvModeName == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      TextView tvReset = rootView.findViewById(id);
      if (tvReset == null) {
        break missingId;
      }

      id = R.id.tv_room_name;
      TextView tvRoomName = rootView.findViewById(id);
      if (tvRoomName == null) {
        break missingId;
      }

      id = R.id.tv_room_theme;
      TextView tvRoomTheme = rootView.findViewById(id);
      if (tvRoomTheme == null) {
        break missingId;
      }

      id = R.id.view_gap;
      View viewGap = rootView.findViewById(id);
      if (viewGap == null) {
        break missingId;
      }

      // This cast, and the earlier one for ll, throw ClassCastException rather than the
      // NullPointerException below if the root is not a ConstraintLayout; the ll cast runs first,
      // right after im_tag_bg is found.
      return new KkItemFriendPartyBinding((ConstraintLayout) rootView, frameStatus, imAvatar1,
          imAvatar2, imAvatar3, imPoster, imTagBg, ll, liveAnim, tvFire, tvModeName, tvReset,
          tvRoomName, tvRoomTheme, viewGap);
    }
    // getResourceName turns the numeric ID back into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
