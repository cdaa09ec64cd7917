/*
 * Binds a title bar view tree to typed fields: bind looks up five child views by resource ID, then
 * casts the root to RelativeLayout and hands everything to the private constructor, which stores
 * each in a final field. The root is stored twice, as rootView and barLayout, and getRoot returns
 * it. A root that is not a RelativeLayout throws ClassCastException, but only after all five
 * lookups succeed.
 */
package com.galmeto.meshow.room.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.room.R;

public final class KkTitleBarNoDivideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout barLayout;

  @NonNull
  public final ImageView iconLeft;

  @NonNull
  public final ImageView iconRight;

  @NonNull
  public final ImageView iconExtra;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private KkTitleBarNoDivideBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout barLayout, @NonNull ImageView iconLeft, @NonNull ImageView iconRight,
      @NonNull ImageView iconExtra, @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.barLayout = barLayout;
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
    this.iconExtra = iconExtra;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkTitleBarNoDivideBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the ID it searched
    // for; if title_text is absent, the error path reports R.id.title_text and the later lookups
    // never run.
    missingId: {
      id = R.id.icon_left;
      ImageView iconLeft = rootView.findViewById(id);
      if (iconLeft == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.icon_right;
      ImageView iconRight = rootView.findViewById(id);
      if (iconRight == null) {
        break missingId;
      }

      id = R.id.icon_extra;
      ImageView iconExtra = rootView.findViewById(id);
      if (iconExtra == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root layout doubles as the bar layout.
      RelativeLayout barLayout = (RelativeLayout) rootView;

      return new KkTitleBarNoDivideBinding(barLayout, barLayout, iconLeft,
          iconRight, iconExtra, titleText, subtitleText);
    }
    // getResourceName turns the numeric ID into its resource name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
