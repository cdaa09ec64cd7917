/*
 * Binds the kk_activity_face_auth_desc layout to typed final fields. Both inflate overloads
 * inflate the layout and pass its root to bind. bind resolves all seven ids in a fixed order and
 * calls the private constructor only after every one is found, so a built instance never holds a
 * null view. A missing view ends in a NullPointerException instead. getRoot returns the bound
 * LinearLayout.
 */
package com.galmeto.meshow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.KKButton;
import com.galmeto.meshow.R;
import com.noober.background.view.BLEditText;
import com.noober.background.view.BLLinearLayout;

public final class KkActivityFaceAuthDescBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BLEditText codeEdit;

  @NonNull
  public final BLLinearLayout inviteLayout;

  @NonNull
  public final KKButton nextButton;

  @NonNull
  public final TextView ruleText;

  @NonNull
  public final RecyclerView ruleList;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descText;

  /**
   * Reached only from bind, after every lookup has succeeded.
   */
  private KkActivityFaceAuthDescBinding(@NonNull LinearLayout rootView,
      @NonNull BLEditText codeEdit, @NonNull BLLinearLayout inviteLayout,
      @NonNull KKButton nextButton, @NonNull TextView ruleText, @NonNull RecyclerView ruleList,
      @NonNull TextView titleText, @NonNull TextView descText) {
    this.rootView = rootView;
    this.codeEdit = codeEdit;
    this.inviteLayout = inviteLayout;
    this.nextButton = nextButton;
    this.ruleText = ruleText;
    this.ruleList = ruleList;
    this.titleText = titleText;
    this.descText = descText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkActivityFaceAuthDescBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkActivityFaceAuthDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps the result as the inflated root even when
    // a parent is given. An attachToParent of true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.kk_activity_face_auth_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkActivityFaceAuthDescBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception.
    int id;
    // Any failed lookup breaks out of this block past the return, leaving id set to the missing
    // view.
    missingId: {
      id = R.id.desc_edit_code;
      BLEditText codeEdit = rootView.findViewById(id);
      if (codeEdit == null) {
        break missingId;
      }

      id = R.id.desc_ll_invite;
      BLLinearLayout inviteLayout = rootView.findViewById(id);
      if (inviteLayout == null) {
        break missingId;
      }

      id = R.id.desc_next;
      KKButton nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.desc_rule;
      TextView ruleText = rootView.findViewById(id);
      if (ruleText == null) {
        break missingId;
      }

      id = R.id.desc_rv;
      RecyclerView ruleList = rootView.findViewById(id);
      if (ruleList == null) {
        break missingId;
      }

      id = R.id.desc_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.desc_tv;
      TextView descText = rootView.findViewById(id);
      if (descText == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a LinearLayout, or a ClassCastException follows.
      return new KkActivityFaceAuthDescBinding((LinearLayout) rootView, codeEdit, inviteLayout,
          nextButton, ruleText, ruleList, titleText, descText);
    }
    // A layout lacking desc_rv passes the first four lookups and breaks with id equal to
    // R.id.desc_rv. The message reports that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
