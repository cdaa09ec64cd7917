/*
 * Declares final, typed references to the views of a data-bound layout, each set once through the
 * protected constructor. A generated subclass maps the inflated layout and passes every view in.
 * Callers read the public fields directly. Note that imageView3 and statusBarView are typed only
 * as View, so they offer no widget-specific methods.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.noober.background.view.BLTextView;

public abstract class KkEarHomeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final View imageView3;

  @NonNull
  public final ImageView shaderView;

  @NonNull
  public final RecyclerView homeList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final View statusBarView;

  @NonNull
  public final BLTextView searchText;

  @NonNull
  public final TextView titleText;

  /**
   * The parameter order (shaderView first, then imageView2) differs from the field declaration
   * order. The subclass passes its bindings-array slots in exactly this parameter order, so
   * reordering parameters here requires reordering the casts there.
   */
  protected KkEarHomeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView shaderView, ImageView imageView2, View imageView3, RecyclerView homeList,
      SwipeRefreshLayout refreshLayout, View statusBarView, BLTextView searchText,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.shaderView = shaderView;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.homeList = homeList;
    this.refreshLayout = refreshLayout;
    this.statusBarView = statusBarView;
    this.searchText = searchText;
    this.titleText = titleText;
  }
}
