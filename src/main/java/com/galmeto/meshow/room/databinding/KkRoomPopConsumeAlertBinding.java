/*
 * Binds nine child views of an inflated layout to final fields, so callers reach them without
 * repeating view lookups. The static bind method searches the given root for each child by
 * resource ID in a fixed order and stops at the first one absent. Only when all nine are found
 * does it call the private constructor, which stores the root and the children. getRoot then
 * returns that root, typed as RelativeLayout.
 */
package com.galmeto.meshow.room.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.SwitchButtonComplex;
import com.galmeto.meshow.room.R;

public final class KkRoomPopConsumeAlertBinding implements ViewBinding {
  /**
   * Set once in the constructor and returned unchanged by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final SwitchButtonComplex switchButton;

  @NonNull
  public final TextView priceText;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private KkRoomPopConsumeAlertBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull LinearLayout contentLayout, @NonNull TextView messageText,
      @NonNull RelativeLayout container, @NonNull TextView confirmText,
      @NonNull TextView cancelText, @NonNull LinearLayout buttonLayout,
      @NonNull SwitchButtonComplex switchButton, @NonNull TextView priceText) {
    this.rootView = rootView;
    this.icon = icon;
    this.contentLayout = contentLayout;
    this.messageText = messageText;
    this.container = container;
    this.confirmText = confirmText;
    this.cancelText = cancelText;
    this.buttonLayout = buttonLayout;
    this.switchButton = switchButton;
    this.priceText = priceText;
  }

  /**
   * Requires rootView to contain every listed ID. A missing child raises NullPointerException
   * naming that ID, and a root that is not a RelativeLayout fails at the cast with
   * ClassCastException.
   */
  @NonNull
  public static KkRoomPopConsumeAlertBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the remaining searches. The
    // block ends in a return, so the code after it runs only after a break.
    missingId: {
      id = R.id.consume_alert_icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.consume_alert_content_layout;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.consume_alert_message_text;
      TextView messageText = rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.consume_alert_container;
      RelativeLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.consume_alert_confirm_text;
      TextView confirmText = rootView.findViewById(id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.consume_alert_cancel_text;
      TextView cancelText = rootView.findViewById(id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.consume_alert_button_layout;
      LinearLayout buttonLayout = rootView.findViewById(id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.consume_alert_switch_button;
      SwitchButtonComplex switchButton = rootView.findViewById(id);
      if (switchButton == null) {
        break missingId;
      }

      id = R.id.consume_alert_price_text;
      TextView priceText = rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast assumes the passed view is itself a
      // RelativeLayout, which none of the lookups above checks.
      return new KkRoomPopConsumeAlertBinding((RelativeLayout) rootView, icon, contentLayout,
          messageText, container, confirmText, cancelText, buttonLayout, switchButton, priceText);
    }
    // getResourceName turns the failing ID into its full package:type/entry name. For example, if
    // icon and contentLayout were found but messageText was not, id is still
    // R.id.consume_alert_message_text, and the exception message ends with that entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
