/*
 * Binds the kk_new_user_watch_gift_dialog layout to typed fields. inflate creates the view tree
 * from the layout with attachToRoot false, optionally adds it to the given parent, and passes it
 * to bind. bind looks up six child views by id in a fixed order, stops at the first one not found
 * and throws with that id's resource name; otherwise it casts the root to RelativeLayout and
 * builds the object through the private constructor.
 */
package com.galmeto.meshow.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.room.R;

/**
 * Binding for a RelativeLayout root; getRoot returns the stored rootView field. Holds the views of
 * kk_new_user_watch_gift_dialog (the watch award on offer): close image, award icon, desc, award
 * name, receive button and tip.
 */
public final class KkNewUserWatchGiftDialogBinding implements ViewBinding {
  /**
   * Assigned once, in the constructor, from the cast root that bind supplies.
   */
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  /**
   * Argument order must match the call in bind: the two ImageView and four TextView parameters
   * could be swapped among themselves without a compile error.
   */
  private KkNewUserWatchGiftDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView secondImage,
                                          @NonNull ImageView thirdImage, @NonNull TextView firstText,
                                          @NonNull TextView secondText, @NonNull TextView thirdText,
                                          @NonNull TextView fourthText) {
    this.rootView = rootView;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes take effect only once the view is
   * added to a container.
   */
  @NonNull
  public static KkNewUserWatchGiftDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkNewUserWatchGiftDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root that bind expects; attaching,
    // when requested, is done by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.kk_new_user_watch_gift_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static KkNewUserWatchGiftDialogBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so after a break it names the missing view; e.g. if
    // first_text is absent, second_text and the later ids are never tried.
    int id;
    missingId:
    {
      id = R.id.second_image;
      ImageView secondImage = rootView.findViewById(id);
      if (secondImage == null) {
        break missingId;
      }
      id = R.id.third_image;
      ImageView thirdImage = rootView.findViewById(id);
      if (thirdImage == null) {
        break missingId;
      }
      id = R.id.first_text;
      TextView firstText = rootView.findViewById(id);
      if (firstText == null) {
        break missingId;
      }
      id = R.id.second_text;
      TextView secondText = rootView.findViewById(id);
      if (secondText == null) {
        break missingId;
      }
      id = R.id.third_text;
      TextView thirdText = rootView.findViewById(id);
      if (thirdText == null) {
        break missingId;
      }
      id = R.id.fourth_text;
      TextView fourthText = rootView.findViewById(id);
      if (fourthText == null) {
        break missingId;
      }
      // The root must itself be a RelativeLayout; otherwise this cast throws ClassCastException
      // even when all six views were found.
      return new KkNewUserWatchGiftDialogBinding((RelativeLayout) rootView, secondImage, thirdImage,
              firstText, secondText, thirdText, fourthText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
