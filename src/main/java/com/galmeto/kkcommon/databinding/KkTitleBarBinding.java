/*
 * Binds a title bar layout to typed fields. bind searches the given root for six child views by
 * resource ID, casts the root to RelativeLayout, and passes them all to the private constructor.
 * The root is stored twice, as rootView and as container, so both fields refer to the same object.
 * If any child is missing, bind throws before a binding object is created.
 */
package com.galmeto.kkcommon.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.R;

public final class KkTitleBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView middleIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so bind is the only way to build an instance; each argument is copied into its
   * matching final field without checks.
   */
  private KkTitleBarBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
      @NonNull View bottomLine, @NonNull ImageView leftIcon, @NonNull ImageView middleIcon,
      @NonNull ImageView rightIcon, @NonNull TextView rightText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.container = container;
    this.bottomLine = bottomLine;
    this.leftIcon = leftIcon;
    this.middleIcon = middleIcon;
    this.rightIcon = rightIcon;
    this.rightText = rightText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkTitleBarBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out of this labeled block with id still holding the
    // failed ID, which skips the return. The lookups run in a fixed order, so only the first
    // missing view is reported: if both title_text and right_icon are absent, the error names
    // title_text.
    missingId: {
      id = R.id.left_icon;
      ImageView leftIcon = rootView.findViewById(id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.middle_icon;
      ImageView middleIcon = rootView.findViewById(id);
      if (middleIcon == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      View bottomLine = rootView.findViewById(id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = rootView.findViewById(id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.right_text;
      TextView rightText = rootView.findViewById(id);
      if (rightText == null) {
        break missingId;
      }

      // The cast runs only after all six lookups succeed, so a root that is not a RelativeLayout
      // fails with ClassCastException rather than the missing-ID error.
      RelativeLayout container = (RelativeLayout) rootView;

      return new KkTitleBarBinding(container, container, bottomLine, leftIcon,
          middleIcon, rightIcon, rightText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
