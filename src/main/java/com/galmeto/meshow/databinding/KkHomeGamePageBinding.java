/*
 * Binds a page layout that holds a MagicIndicator and a ViewPager. The static bind finds both
 * under the given root and throws a NullPointerException naming the first one absent; otherwise it
 * casts the root to LinearLayout and wraps all three.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.meshow.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class KkHomeGamePageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MagicIndicator indicator;

  @NonNull
  public final ViewPager pager;

  private KkHomeGamePageBinding(@NonNull LinearLayout rootView, @NonNull MagicIndicator indicator,
      @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkHomeGamePageBinding bind(@NonNull View rootView) {
    int id;
    // The indicator is checked before the pager, so if both are missing, the message names the
    // indicator ID.
    missingId: {
      id = R.id.indicator;
      MagicIndicator indicator = rootView.findViewById(R.id.indicator);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.viewpage;
      ViewPager pager = rootView.findViewById(R.id.viewpage);
      if (pager == null) {
        break missingId;
      }

      // The cast comes after the lookups, so a root that is not a LinearLayout still passes both
      // lookups and only then fails here with ClassCastException.
      return new KkHomeGamePageBinding((LinearLayout) rootView, indicator, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
