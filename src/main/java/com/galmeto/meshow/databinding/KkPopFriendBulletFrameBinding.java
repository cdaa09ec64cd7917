/*
 * Wraps an inflated layout so callers reach its nine child views through typed final fields
 * instead of repeated lookups. The constructor is private, so the static bind method is the only
 * way to build an instance. bind searches the given root for each child ID in a fixed order, stops
 * at the first one not found and throws a NullPointerException naming that resource. Once all nine
 * are found, the root itself is cast to BLConstraintLayout and kept as the value getRoot returns.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.R;
import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLRelativeLayout;

public final class KkPopFriendBulletFrameBinding implements ViewBinding {
  /**
   * Kept private because it is exposed only through getRoot, typed as the concrete
   * BLConstraintLayout.
   */
  @NonNull
  private final BLConstraintLayout rootLayout;

  @NonNull
  public final BLRelativeLayout blRelativeLayout;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ImageView joinButtonImage;

  @NonNull
  public final RoundedImageView roomPortrait;

  @NonNull
  public final BLLinearLayout friendsBg;

  @NonNull
  public final ImageView titleImage;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView hotNumText;

  @NonNull
  public final TextView roomNameText;

  private KkPopFriendBulletFrameBinding(@NonNull BLConstraintLayout rootLayout,
      @NonNull BLRelativeLayout blRelativeLayout, @NonNull ImageView closeImage,
      @NonNull ImageView joinButtonImage, @NonNull RoundedImageView roomPortrait,
      @NonNull BLLinearLayout friendsBg, @NonNull ImageView titleImage, @NonNull TextView descText,
      @NonNull TextView hotNumText, @NonNull TextView roomNameText) {
    this.rootLayout = rootLayout;
    this.blRelativeLayout = blRelativeLayout;
    this.closeImage = closeImage;
    this.joinButtonImage = joinButtonImage;
    this.roomPortrait = roomPortrait;
    this.friendsBg = friendsBg;
    this.titleImage = titleImage;
    this.descText = descText;
    this.hotNumText = hotNumText;
    this.roomNameText = roomNameText;
  }

  @Override
  @NonNull
  public BLConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static KkPopFriendBulletFrameBinding bind(@NonNull View rootView) {
    // Set to the ID being searched for just before each lookup, so after a break it still names
    // the view that was missing.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the single throw below instead of needing nine separate throw sites.
    missingId: {
      id = R.id.BLRelativeLayout;
      BLRelativeLayout blRelativeLayout = rootView.findViewById(R.id.BLRelativeLayout);
      if (blRelativeLayout == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView closeImage = rootView.findViewById(R.id.iv_close);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.iv_join_btn;
      ImageView joinButtonImage = rootView.findViewById(R.id.iv_join_btn);
      if (joinButtonImage == null) {
        break missingId;
      }

      id = R.id.iv_room_portrait;
      RoundedImageView roomPortrait = rootView.findViewById(R.id.iv_room_portrait);
      if (roomPortrait == null) {
        break missingId;
      }

      id = R.id.pop_friends_bg;
      BLLinearLayout friendsBg = rootView.findViewById(R.id.pop_friends_bg);
      if (friendsBg == null) {
        break missingId;
      }

      id = R.id.title;
      // The lookup is generic, so if R.id.title belongs to a view that is not an ImageView the
      // assignment fails with ClassCastException rather than taking the null path.
      ImageView titleImage = rootView.findViewById(R.id.title);
      if (titleImage == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView descText = rootView.findViewById(R.id.tv_desc);
      if (descText == null) {
        break missingId;
      }

      id = R.id.tv_hot_num;
      TextView hotNumText = rootView.findViewById(R.id.tv_hot_num);
      if (hotNumText == null) {
        break missingId;
      }

      id = R.id.tv_room_name;
      TextView roomNameText = rootView.findViewById(R.id.tv_room_name);
      if (roomNameText == null) {
        break missingId;
      }

      // The cast runs only after every child is found, so a root of the wrong type shows up as
      // ClassCastException, not as a missing-ID error.
      return new KkPopFriendBulletFrameBinding((BLConstraintLayout) rootView, blRelativeLayout,
          closeImage, joinButtonImage, roomPortrait, friendsBg, titleImage, descText, hotNumText,
          roomNameText);
    }
    // getResourceName yields the package:type/entry form, so a missing close icon gives a message
    // ending in id/iv_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
