/*
 * Maps the views of kk_activity_my_stock_detail_layout onto typed final fields, so callers can
 * reach them without doing their own lookups. Both inflate overloads inflate the layout detached,
 * may add it to a parent, and then pass the root to bind. bind finds each required child by ID in
 * a fixed order. It either builds the binding through the private constructor or throws with the
 * name of the ID it could not find. The root must be a ConstraintLayout, and that one object is
 * both getRoot() and contentLayout.
 */
package com.galmeto.meshow.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.room.R;
import com.noober.background.view.BLRelativeLayout;

/**
 * Instances come only from bind, so every public field holds a view that was found under the root
 * when the binding was created.
 */
public final class KkActivityMyStockDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backImage;

  /**
   * This is the root itself, not a separate child, because bind stores the cast root view here.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final BLRelativeLayout detailContainer;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final LinearLayout priceLayout;

  @NonNull
  public final LinearLayout stockLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final RoundedImageView avatarImage;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final LinearLayout tabLayout;

  /**
   * The parameter order differs from the field declaration order, and many parameters share a type
   * such as TextView or LinearLayout. The call in bind must pass them in exactly this order, or
   * views land in the wrong fields with no compile error.
   */
  private KkActivityMyStockDetailLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull ImageView backImage,
      @NonNull ImageView closeImage, @NonNull ConstraintLayout contentLayout,
      @NonNull BLRelativeLayout detailContainer, @NonNull LinearLayout priceLayout,
      @NonNull LinearLayout stockLayout, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout emptyLayout, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull ConstraintLayout footerLayout,
      @NonNull TextView nameText, @NonNull RoundedImageView avatarImage,
      @NonNull TextView valueText, @NonNull LinearLayout tabLayout, @NonNull TextView countText,
      @NonNull TextView priceText, @NonNull TextView dateText, @NonNull TextView statusText,
      @NonNull Toolbar toolbar, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.backImage = backImage;
    this.closeImage = closeImage;
    this.contentLayout = contentLayout;
    this.detailContainer = detailContainer;
    this.priceLayout = priceLayout;
    this.stockLayout = stockLayout;
    this.recyclerView = recyclerView;
    this.emptyLayout = emptyLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerLayout = footerLayout;
    this.nameText = nameText;
    this.avatarImage = avatarImage;
    this.valueText = valueText;
    this.tabLayout = tabLayout;
    this.countText = countText;
    this.priceText = priceText;
    this.dateText = dateText;
    this.statusText = statusText;
    this.toolbar = toolbar;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout params written on the root in XML are not turned into
   * LayoutParams, and the view stays detached for the caller to place.
   */
  @NonNull
  public static KkActivityMyStockDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to inflate only so that LayoutParams are generated for the root;
   * attaching is always done by hand afterwards. When attachToParent is true, parent must be
   * non-null, or addView throws NullPointerException. bind runs after addView, so a failed lookup
   * throws while the view is already attached.
   */
  @NonNull
  public static KkActivityMyStockDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kk_activity_my_stock_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds these IDs, and findViewById also checks the root itself,
   * so bind can be used on a view inflated elsewhere.
   */
  @NonNull
  public static KkActivityMyStockDetailLayoutBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by name.
    int id;
    // Every lookup assigns id before it searches, so after a break the variable still holds the ID
    // that was not found. Control only leaves the block normally through the return at its end.
    missingId: {
      id = R.id.ll_header;
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView backImage = rootView.findViewById(id);
      if (backImage == null) {
        break missingId;
      }

      // closeImage is bound to the view with ID iv_right.
      id = R.id.iv_right;
      ImageView closeImage = rootView.findViewById(id);
      if (closeImage == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of another type fails here with
      // ClassCastException instead of the missing-view exception.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // For example, if ll_header, iv_back and iv_right are found but rl_detail is not, id equals
      // R.id.rl_detail when the break runs, and the exception message names that entry.
      id = R.id.rl_detail;
      BLRelativeLayout detailContainer = rootView.findViewById(id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.ll_price;
      LinearLayout priceLayout = rootView.findViewById(id);
      if (priceLayout == null) {
        break missingId;
      }

      id = R.id.ll_stock;
      LinearLayout stockLayout = rootView.findViewById(id);
      if (stockLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // emptyLayout is bound to the view with ID rl_empty.
      id = R.id.rl_empty;
      RelativeLayout emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.cl_footer;
      ConstraintLayout footerLayout = rootView.findViewById(id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      RoundedImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView valueText = rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.ll_tab;
      LinearLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView countText = rootView.findViewById(id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView priceText = rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView dateText = rootView.findViewById(id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView statusText = rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView timeText = rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      // The cast root is passed again next to contentLayout, so both constructor arguments refer
      // to the same object.
      return new KkActivityMyStockDetailLayoutBinding((ConstraintLayout) rootView, headerLayout,
          backImage, closeImage, contentLayout, detailContainer, priceLayout, stockLayout,
          recyclerView, emptyLayout, titleText, subtitleText, footerLayout, nameText, avatarImage,
          valueText, tabLayout, countText, priceText, dateText, statusText, toolbar, timeText);
    }
    // getResourceName turns the int ID into its package:type/entry form, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
