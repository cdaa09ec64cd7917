/*
 * Binds the kk_change_clothing_fragment layout with a ConstraintLayout root, exposing exit and
 * save buttons, an inner LinearLayout, a MagicIndicator and a ViewPager as public final fields.
 * inflate builds the tree and hands it to bind, which checks each required view in a fixed order
 * and either returns the filled binding or throws for the first one missing. The only inflate
 * offered takes a parent and an attach flag, so callers must always choose both.
 */
package com.galmeto.meshow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.meshow.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class KkChangeClothingFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnExit;

  @NonNull
  public final TextView btnSave;

  /**
   * Looked up under the id change_clothing_root_ll, which does not match this field's name, so
   * search for that id when editing the layout.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final MagicIndicator indicator;

  @NonNull
  public final ViewPager viewPager;

  private KkChangeClothingFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnExit, @NonNull TextView btnSave, @NonNull LinearLayout rootLayout,
      @NonNull MagicIndicator indicator, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.btnSave = btnSave;
    this.rootLayout = rootLayout;
    this.indicator = indicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkChangeClothingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params while attach stays false; attaching happens
    // through addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.kk_change_clothing_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkChangeClothingFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to that view, so only the first missing view
    // in lookup order is reported; for example, if both indicator and view_pager are absent, the
    // message names indicator.
    missingId: {
      id = R.id.btn_exit;
      ImageView btnExit = rootView.findViewById(id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.change_clothing_root_ll;
      LinearLayout rootLayout = rootView.findViewById(id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.indicator;
      MagicIndicator indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout,
      // even when all five children were found.
      return new KkChangeClothingFragmentBinding((ConstraintLayout) rootView, btnExit, btnSave,
          rootLayout, indicator, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
