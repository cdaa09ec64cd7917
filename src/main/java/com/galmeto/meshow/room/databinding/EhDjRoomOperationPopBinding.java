/*
 * Binds a layout whose root is a LinearLayout to typed references for an inner LinearLayout, a
 * RecyclerView and a TextView. Callers inflate R.layout.eh_dj_room_operation_pop through the
 * inflate overloads or hand an existing view to bind. bind resolves the three children by ID and
 * builds the instance through the private constructor.
 */
package com.galmeto.meshow.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.room.R;

public final class EhDjRoomOperationPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView;

  private EhDjRoomOperationPopBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.recyclerView = recyclerView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the new root detached, for the caller to add where needed.
   */
  @NonNull
  public static EhDjRoomOperationPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EhDjRoomOperationPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return the layout root, which bind
    // requires, while parent still supplies layout params.
    View root = inflater.inflate(R.layout.eh_dj_room_operation_pop, parent, false);
    // attachToParent set to true with a null parent fails on this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up room_operation_linear, room_operation_recycler and pop_text in that order; the first
   * that is absent ends the search and is named in the NullPointerException. findViewById also
   * matches rootView itself, so if the root carries room_operation_linear, linearLayout and the
   * root are the same view.
   */
  @NonNull
  public static EhDjRoomOperationPopBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.room_operation_linear;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.room_operation_recycler;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.pop_text;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when all three
      // lookups succeeded.
      return new EhDjRoomOperationPopBinding((LinearLayout) rootView, linearLayout, recyclerView,
          textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
