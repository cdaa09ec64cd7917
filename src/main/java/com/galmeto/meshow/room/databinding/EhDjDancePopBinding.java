/*
 * Binds a layout with a FrameLayout root to fifteen typed child views: six TextViews, two
 * ImageViews, three RecyclerViews, a FrameLayout, a LinearLayout, a CustomGrayLinearLayout and a
 * plain View. The inflate overloads inflate R.layout.eh_dj_dance_pop and forward the new root to
 * bind. bind looks up each child by ID, stops at the first missing one, and otherwise passes all
 * of them to the private constructor. The fields are final, so a binding always points at the
 * views it was bound with.
 */
package com.galmeto.meshow.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.CustomGrayLinearLayout;
import com.galmeto.meshow.room.R;

public final class EhDjDancePopBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final CustomGrayLinearLayout grayLinearLayout;

  @NonNull
  public final RecyclerView recyclerView1;

  @NonNull
  public final RecyclerView recyclerView2;

  @NonNull
  public final RecyclerView recyclerView3;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  /**
   * Held as a plain View, so a view of any type that carries the empty_view ID satisfies the
   * lookup.
   */
  @NonNull
  public final View emptyView;

  /**
   * Takes the root plus the fifteen children in the same order bind finds them, and stores each in
   * the matching final field.
   */
  private EhDjDancePopBinding(@NonNull FrameLayout rootView, @NonNull TextView textView1,
      @NonNull FrameLayout frameLayout, @NonNull LinearLayout linearLayout,
      @NonNull TextView textView2, @NonNull ImageView imageView1, @NonNull ImageView imageView2,
      @NonNull CustomGrayLinearLayout grayLinearLayout, @NonNull RecyclerView recyclerView1,
      @NonNull RecyclerView recyclerView2, @NonNull RecyclerView recyclerView3,
      @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5,
      @NonNull TextView textView6,
      @NonNull View emptyView) {
    this.rootView = rootView;
    this.textView1 = textView1;
    this.frameLayout = frameLayout;
    this.linearLayout = linearLayout;
    this.textView2 = textView2;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.grayLinearLayout = grayLinearLayout;
    this.recyclerView1 = recyclerView1;
    this.recyclerView2 = recyclerView2;
    this.recyclerView3 = recyclerView3;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching; the returned root has no layout params from a
   * parent.
   */
  @NonNull
  public static EhDjDancePopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EhDjDancePopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflated root as the return value for bind; attaching, if
    // requested, happens separately below.
    View root = inflater.inflate(R.layout.eh_dj_dance_pop, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Performs fifteen lookups in field order. If, say, the first nine succeed and
   * dj_dance_recycler_3 is absent, id holds that ID when the block is left, and the exception
   * message names it. Later IDs such as pop_text are never checked in that case.
   */
  @NonNull
  public static EhDjDancePopBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.dj_dance_text_1;
      TextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.dj_dance_frame;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.dj_dance_linear;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.dj_dance_text_2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.dj_dance_image_1;
      ImageView imageView1 = rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.dj_dance_image_2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.dj_dance_gray_layout;
      CustomGrayLinearLayout grayLinearLayout = rootView.findViewById(id);
      if (grayLinearLayout == null) {
        break missingId;
      }

      id = R.id.dj_dance_recycler_1;
      RecyclerView recyclerView1 = rootView.findViewById(id);
      if (recyclerView1 == null) {
        break missingId;
      }

      id = R.id.dj_dance_recycler_2;
      RecyclerView recyclerView2 = rootView.findViewById(id);
      if (recyclerView2 == null) {
        break missingId;
      }

      id = R.id.dj_dance_recycler_3;
      RecyclerView recyclerView3 = rootView.findViewById(id);
      if (recyclerView3 == null) {
        break missingId;
      }

      id = R.id.dj_dance_text_3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      // The fourth text field is looked up by pop_text, the same ID the other pop-up bindings here
      // use for their text field, not by a dj_dance_text ID.
      id = R.id.pop_text;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.dj_dance_text_5;
      TextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.dj_dance_text_6;
      TextView textView6 = rootView.findViewById(id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      // Casting to FrameLayout throws ClassCastException when rootView is another type, and this
      // happens only after all fifteen lookups have succeeded.
      return new EhDjDancePopBinding((FrameLayout) rootView, textView1, frameLayout, linearLayout,
          textView2, imageView1, imageView2, grayLinearLayout, recyclerView1, recyclerView2,
          recyclerView3, textView3, textView4, textView5, textView6, emptyView);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
