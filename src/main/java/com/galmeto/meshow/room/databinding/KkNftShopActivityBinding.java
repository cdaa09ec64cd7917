/*
 * Binds the kk_nft_shop_activity layout, rooted in a LinearLayout, to four typed fields: a
 * container, two TextViews and a PageEnabledViewPager. The one-argument inflate forwards to the
 * three-argument one with no parent. The three-argument inflate builds the tree and passes its
 * root to bind. bind looks up each id in turn and throws a NullPointerException naming the first
 * one it cannot find.
 */
package com.galmeto.meshow.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.room.widget.PageEnabledViewPager;
import com.galmeto.meshow.room.R;

public final class KkNftShopActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView tabText;

  @NonNull
  public final PageEnabledViewPager pager;

  private KkNftShopActivityBinding(
      @NonNull LinearLayout rootLayout,
      @NonNull LinearLayout container,
      @NonNull TextView titleText,
      @NonNull TextView tabText,
      @NonNull PageEnabledViewPager pager) {
    this.rootLayout = rootLayout;
    this.container = container;
    this.titleText = titleText;
    this.tabText = tabText;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Without a parent, inflation gives the root no LayoutParams and does not attach it, so the
   * caller must place getRoot() itself.
   */
  @NonNull
  public static KkNftShopActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkNftShopActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is still passed so it can build the root's LayoutParams. attachToRoot stays false,
    // and addView below does the attaching, only when asked.
    View root = inflater.inflate(R.layout.kk_nft_shop_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkNftShopActivityBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id holding the id that failed, and execution jumps to the throw below.
    missingId: {
      id = R.id.shop_container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.shop_title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.shop_tab_text;
      TextView tabText = rootView.findViewById(id);
      if (tabText == null) {
        break missingId;
      }

      id = R.id.shop_pager;
      PageEnabledViewPager pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; the arguments must follow the
      // constructor's parameter order.
      return new KkNftShopActivityBinding((LinearLayout) rootView, container, titleText, tabText, pager);
    }
    // getResourceName turns the numeric id into a readable resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
