/*
 * Binds a dialog layout to typed fields. The bind method looks up seven child views by resource id
 * under a LinearLayout root. The private constructor then stores them with the root, so callers
 * reach each view through a final field. Lookup stops at the first absent view and throws a
 * NullPointerException naming its resource, so a binding exists only when every view was found.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.R;

public final class KkDialogNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView messageScrollView;

  @NonNull
  public final TextView commonButton;

  @NonNull
  public final View commonButtonView;

  @NonNull
  public final TextView commonCancel;

  @NonNull
  public final TextView commonMessage;

  @NonNull
  public final TextView commonOk;

  @NonNull
  public final TextView commonTitle;

  /**
   * The constructor is private, so instances come only from bind, which passes views it has
   * already checked for null.
   */
  private KkDialogNewBinding(@NonNull LinearLayout rootView, @NonNull ScrollView messageScrollView,
      @NonNull TextView commonButton, @NonNull View commonButtonView, @NonNull TextView commonCancel,
      @NonNull TextView commonMessage, @NonNull TextView commonOk, @NonNull TextView commonTitle) {
    this.rootView = rootView;
    this.messageScrollView = messageScrollView;
    this.commonButton = commonButton;
    this.commonButtonView = commonButtonView;
    this.commonCancel = commonCancel;
    this.commonMessage = commonMessage;
    this.commonOk = commonOk;
    this.commonTitle = commonTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in field order, from the message scroll view to the title. If several views are
   * absent, only the first one checked is named in the exception.
   */
  @NonNull
  public static KkDialogNewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // The labeled block is the single exit for every failed lookup. Each break skips the return
    // and lands on the error path while id still holds the resource that was not found.
    missingId: {
      id = R.id.message_sv;
      ScrollView messageScrollView = rootView.findViewById(id);
      if (messageScrollView == null) {
        break missingId;
      }

      id = R.id.pop_common_button;
      TextView commonButton = rootView.findViewById(id);
      if (commonButton == null) {
        break missingId;
      }

      id = R.id.pop_common_button_view;
      View commonButtonView = rootView.findViewById(id);
      if (commonButtonView == null) {
        break missingId;
      }

      id = R.id.pop_common_cancel;
      TextView commonCancel = rootView.findViewById(id);
      if (commonCancel == null) {
        break missingId;
      }

      id = R.id.pop_common_message;
      TextView commonMessage = rootView.findViewById(id);
      if (commonMessage == null) {
        break missingId;
      }

      id = R.id.pop_common_ok;
      TextView commonOk = rootView.findViewById(id);
      if (commonOk == null) {
        break missingId;
      }

      id = R.id.pop_common_title;
      TextView commonTitle = rootView.findViewById(id);
      if (commonTitle == null) {
        break missingId;
      }

      // This is reached only when all seven views were found. The cast requires the passed root
      // itself to be a LinearLayout; any other view type throws a ClassCastException here.
      return new KkDialogNewBinding((LinearLayout) rootView, messageScrollView, commonButton,
          commonButtonView, commonCancel, commonMessage, commonOk, commonTitle);
    }
    // getResourceName turns the numeric id into its package-qualified resource name, which makes
    // the failure message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
