/*
 * Inflates a layout and gathers its RecyclerView and a title-bar view, both found by id, into one
 * binding whose view fields are final. Both inflate overloads end in bind, so every instance goes
 * through the same lookups. A missing view raises a NullPointerException that names its resource.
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

public final class KkMyOpenedCardsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView cardsRecyclerView;

  @NonNull
  public final KkTitleBarBinding titleBar;

  private KkMyOpenedCardsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView cardsRecyclerView, @NonNull KkTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.cardsRecyclerView = cardsRecyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkMyOpenedCardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkMyOpenedCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root rather than the parent, which
    // keeps bind working on the right view.
    View root = inflater.inflate(R.layout.kk_my_opened_cards, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkMyOpenedCardsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still set to the missing view; the only
    // normal exit is the return inside it.
    missingId: {
      id = R.id.my_cards_rcv;
      RecyclerView cardsRecyclerView = rootView.findViewById(R.id.my_cards_rcv);
      if (cardsRecyclerView == null) {
        break missingId;
      }

      id = R.id.pos_1;
      View pos1 = rootView.findViewById(R.id.pos_1);
      if (pos1 == null) {
        break missingId;
      }
      KkTitleBarBinding titleBar = KkTitleBarBinding.bind(pos1);

      // Throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new KkMyOpenedCardsBinding((ConstraintLayout) rootView, cardsRecyclerView, titleBar);
    }
    // getResourceName turns the int id into its package:type/name form, so a missing recycler list
    // reports my_cards_rcv by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
