/*
 * Binds one hall cell layout. The static bind looks up each required child of a given root in a
 * fixed order and, once all are found, passes them with the root to the private constructor. The
 * final fields then give callers direct typed access to those views. A lookup that returns null
 * stops the sequence and throws a NullPointerException naming that view's resource. The root must
 * be a BLRelativeLayout, because bind casts it to that type.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.KKLottieView;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.R;
import com.noober.background.view.BLRelativeLayout;
import com.noober.background.view.BLTextView;

public final class KkHallCellItemBinding implements ViewBinding {
  @NonNull
  private final BLRelativeLayout rootView;

  /**
   * Holds the same object as rootView, because bind takes it by casting the root view itself
   * rather than by an ID lookup.
   */
  @NonNull
  public final BLRelativeLayout cellLayout;

  @NonNull
  public final RoundedImageView avatar1;

  @NonNull
  public final RoundedImageView avatar2;

  @NonNull
  public final RoundedImageView avatar3;

  @NonNull
  public final RelativeLayout tagBg;

  @NonNull
  public final LinearLayout avatarLayout;

  @NonNull
  public final KKLottieView liveAnim;

  @NonNull
  public final LinearLayout rl2;

  @NonNull
  public final TextView age;

  @NonNull
  public final BLTextView goGame;

  @NonNull
  public final TextView hot;

  @NonNull
  public final TextView modeName;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final TextView roomName;

  @NonNull
  public final WearAvatarView waveView;

  /**
   * Reachable only through bind, which checks that every argument is non-null before calling.
   */
  private KkHallCellItemBinding(@NonNull BLRelativeLayout rootView,
      @NonNull BLRelativeLayout cellLayout, @NonNull RoundedImageView avatar1,
      @NonNull RoundedImageView avatar2, @NonNull RoundedImageView avatar3,
      @NonNull RelativeLayout tagBg, @NonNull LinearLayout avatarLayout,
      @NonNull KKLottieView liveAnim, @NonNull LinearLayout rl2, @NonNull TextView age,
      @NonNull BLTextView goGame, @NonNull TextView hot, @NonNull TextView modeName,
      @NonNull TextView nickName, @NonNull TextView roomName, @NonNull WearAvatarView waveView) {
    this.rootView = rootView;
    this.cellLayout = cellLayout;
    this.avatar1 = avatar1;
    this.avatar2 = avatar2;
    this.avatar3 = avatar3;
    this.tagBg = tagBg;
    this.avatarLayout = avatarLayout;
    this.liveAnim = liveAnim;
    this.rl2 = rl2;
    this.age = age;
    this.goGame = goGame;
    this.hot = hot;
    this.modeName = modeName;
    this.nickName = nickName;
    this.roomName = roomName;
    this.waveView = waveView;
  }

  @Override
  @NonNull
  public BLRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkHallCellItemBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException before any lookup if the inflated root is not a
    // BLRelativeLayout.
    BLRelativeLayout cellLayout = (BLRelativeLayout) rootView;

    // Set to the ID being looked up just before each lookup, so that after a break it still names
    // the view that failed.
    int id;
    // Each null result breaks out of this labeled block, skipping the constructor call and falling
    // through to the error path; only a full run reaches the return.
    missingId: {
      id = R.id.im_avatar1;
      // findViewById searches the root and its descendants. The lookups run in the order written,
      // so when several views are absent, the first one listed is reported; for example,
      // im_avatar1 is reported rather than tv_hot.
      RoundedImageView avatar1 = rootView.findViewById(R.id.im_avatar1);
      if (avatar1 == null) {
        break missingId;
      }

      id = R.id.im_avatar2;
      RoundedImageView avatar2 = rootView.findViewById(R.id.im_avatar2);
      if (avatar2 == null) {
        break missingId;
      }

      id = R.id.im_avatar3;
      RoundedImageView avatar3 = rootView.findViewById(R.id.im_avatar3);
      if (avatar3 == null) {
        break missingId;
      }

      id = R.id.im_tag_bg;
      RelativeLayout tagBg = rootView.findViewById(R.id.im_tag_bg);
      if (tagBg == null) {
        break missingId;
      }

      id = R.id.linear_avatar;
      LinearLayout avatarLayout = rootView.findViewById(R.id.linear_avatar);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.live_anim;
      KKLottieView liveAnim = rootView.findViewById(R.id.live_anim);
      if (liveAnim == null) {
        break missingId;
      }

      id = R.id.rl_2;
      LinearLayout rl2 = rootView.findViewById(R.id.rl_2);
      if (rl2 == null) {
        break missingId;
      }

      id = R.id.tv_age;
      TextView age = rootView.findViewById(R.id.tv_age);
      if (age == null) {
        break missingId;
      }

      id = R.id.tv_go_game;
      BLTextView goGame = rootView.findViewById(R.id.tv_go_game);
      if (goGame == null) {
        break missingId;
      }

      id = R.id.tv_hot;
      TextView hot = rootView.findViewById(R.id.tv_hot);
      if (hot == null) {
        break missingId;
      }

      id = R.id.tv_mode_name;
      TextView modeName = rootView.findViewById(R.id.tv_mode_name);
      if (modeName == null) {
        break missingId;
      }

      id = R.id.tv_nick_name;
      TextView nickName = rootView.findViewById(R.id.tv_nick_name);
      if (nickName == null) {
        break missingId;
      }

      id = R.id.tv_room_name;
      TextView roomName = rootView.findViewById(R.id.tv_room_name);
      if (roomName == null) {
        break missingId;
      }

      id = R.id.wav_view;
      WearAvatarView waveView = rootView.findViewById(R.id.wav_view);
      if (waveView == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null views; the root is passed twice,
      // once as the root and once as cellLayout.
      return new KkHallCellItemBinding((BLRelativeLayout) rootView, cellLayout, avatar1, avatar2,
          avatar3, tagBg, avatarLayout, liveAnim, rl2, age, goGame, hot, modeName, nickName,
          roomName, waveView);
    }
    // Turns the failed numeric ID back into its full resource name so the exception message says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
