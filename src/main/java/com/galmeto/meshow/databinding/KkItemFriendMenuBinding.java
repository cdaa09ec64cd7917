/*
 * Binds a LinearLayout item holding a poster image and a game-name text view. bind finds both by
 * id under the root and passes them, with the cast root, to the private constructor. If either is
 * absent, it throws NullPointerException naming the first id not found.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.R;

public final class KkItemFriendMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RoundedImageView posterImage;

  @NonNull
  public final TextView gameName;

  private KkItemFriendMenuBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView posterImage, @NonNull TextView gameName) {
    this.root = rootView;
    this.posterImage = posterImage;
    this.gameName = gameName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static KkItemFriendMenuBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so the error path after the labeled block reports the view
    // that was missing. For example, a layout that has the poster but no tv_game_name makes the
    // message end in id/tv_game_name.
    missingId: {
      id = R.id.im_poster;
      RoundedImageView posterImage = rootView.findViewById(id);
      if (posterImage == null) {
        break missingId;
      }

      id = R.id.tv_game_name;
      TextView gameName = rootView.findViewById(id);
      if (gameName == null) {
        break missingId;
      }

      return new KkItemFriendMenuBinding((LinearLayout) rootView, posterImage, gameName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
