/*
 * Sizes and spaces a horizontal row of cards: setItemWidth fixes each child to 314 dp, and
 * applyItemLayout gives every card 12 dp side padding. Only the first and last cards get extra
 * outer margins, so the row has an inset at both ends.
 */
package com.galmeto.meshow.room.richlevel;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.Util;

public class CardAdapterHelper {
  private int padding = 12; // dp
  private float horizontalMargin = 18; // itemView的margin值dp

  /**
   * Layout params are reassigned only when a margin actually differs, which avoids requesting a
   * layout on every bind.
   */
  private void applyMargins(@NonNull View view, int marginLeft, int marginTop, int marginRight, int marginBottom) {
    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    if (mlp.leftMargin != marginLeft
        || mlp.topMargin != marginTop
        || mlp.rightMargin != marginRight
        || mlp.bottomMargin != marginBottom) {
      mlp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
      view.setLayoutParams(mlp);
    }
  }

  public void applyItemLayout(@NonNull View view, int pos, int itemCount) {
    int padding = Util.dpToPx(view.getContext(), this.padding);
    view.setPadding(padding, 0, padding, 0);

    // The first card gets left margin padding + 18 dp and the last card gets the same on its
    // right; a single card (pos 0, itemCount 1) gets both.
    int leftMarginExtra = pos == 0 ? (padding + Util.dpToPx(view.getContext(), horizontalMargin)) : 0;
    int rightMarginExtra = pos == (itemCount - 1) ? (padding + Util.dpToPx(view.getContext(), horizontalMargin)) : 0;
    applyMargins(view, leftMarginExtra, 0, rightMarginExtra, 0);
  }

  public void setItemWidth(@NonNull ViewGroup parent, @NonNull View child) {
    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
    int itemWidth = Util.dpToPx2(314);
    layoutParams.width = itemWidth;
    child.setLayoutParams(layoutParams);
  }

}
