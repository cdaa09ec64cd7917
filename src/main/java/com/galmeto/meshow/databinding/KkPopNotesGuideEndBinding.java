/*
 * Wraps an inflated layout whose root is a RelativeLayout and holds its one SVGA animation view.
 * The static bind method finds that child by resource id, casts the root and builds the instance,
 * and getRoot then hands the root back.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.R;
import com.opensource.svgaplayer.SVGAImageView;

public final class KkPopNotesGuideEndBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SVGAImageView popNotesEnterEndAnim;

  private KkPopNotesGuideEndBinding(@NonNull RelativeLayout rootView,
      @NonNull SVGAImageView popNotesEnterEndAnim) {
    this.rootView = rootView;
    this.popNotesEnterEndAnim = popNotesEnterEndAnim;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkPopNotesGuideEndBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block to one shared error path, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.pop_notes_enter_end_anim;
      SVGAImageView popNotesEnterEndAnim = rootView.findViewById(id);
      if (popNotesEnterEndAnim == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a RelativeLayout.
      return new KkPopNotesGuideEndBinding((RelativeLayout) rootView, popNotesEnterEndAnim);
    }
    // getResourceName turns the numeric id into its readable resource name so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
