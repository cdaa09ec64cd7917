/*
 * Gives typed access to two views of the kk_friend_my_consume_record layout: a RecyclerView and
 * the pos_1 view, which is wrapped in a KkTitleBarBinding. inflate builds the tree and passes its
 * root to bind. bind finds pos_1 and then records_rcv, and constructs the binding only if both
 * exist. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.galmeto.meshow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.databinding.KkTitleBarBinding;
import com.galmeto.meshow.R;

public final class KkFriendMyConsumeRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final KkTitleBarBinding pos1;

  /**
   * Only found here; no adapter or layout manager is set, so it lays out no items until a caller
   * provides both.
   */
  @NonNull
  public final RecyclerView recordsRcv;

  private KkFriendMyConsumeRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull KkTitleBarBinding pos1, @NonNull RecyclerView recordsRcv) {
    this.rootView = rootView;
    this.pos1 = pos1;
    this.recordsRcv = recordsRcv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkFriendMyConsumeRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because attaching is done with addView after
   * inflating with attachToRoot false.
   */
  @NonNull
  public static KkFriendMyConsumeRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kk_friend_my_consume_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkFriendMyConsumeRecordBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the exception can name the missing view.
    int id;
    missingId: {
      id = R.id.pos_1;
      View pos1 = rootView.findViewById(id);
      if (pos1 == null) {
        break missingId;
      }
      // Built before records_rcv is checked, so a missing RecyclerView is reported only after the
      // title-bar binding already exists.
      KkTitleBarBinding binding_pos1 = KkTitleBarBinding.bind(pos1);

      id = R.id.records_rcv;
      RecyclerView recordsRcv = rootView.findViewById(id);
      if (recordsRcv == null) {
        break missingId;
      }

      return new KkFriendMyConsumeRecordBinding((ConstraintLayout) rootView, binding_pos1,
          recordsRcv);
    }
    // The full resource name, e.g. com.galmeto.meshow:id/records_rcv, identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
