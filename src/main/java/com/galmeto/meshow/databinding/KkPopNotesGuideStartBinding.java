/*
 * Binds a RelativeLayout-rooted layout that holds a cancel ImageView and an SVGA animation view.
 * bind looks up both children in order, stops at the first one missing, and otherwise returns an
 * instance whose public fields give direct access to them, while getRoot returns the cast root.
 */
package com.galmeto.meshow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.R;
import com.opensource.svgaplayer.SVGAImageView;

public final class KkPopNotesGuideStartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView popNotesEnterCancel;

  @NonNull
  public final SVGAImageView popNotesEnterStartAnim;

  private KkPopNotesGuideStartBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView popNotesEnterCancel, @NonNull SVGAImageView popNotesEnterStartAnim) {
    this.rootView = rootView;
    this.popNotesEnterCancel = popNotesEnterCancel;
    this.popNotesEnterStartAnim = popNotesEnterStartAnim;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkPopNotesGuideStartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pop_notes_enter_cancel;
      ImageView popNotesEnterCancel = rootView.findViewById(id);
      if (popNotesEnterCancel == null) {
        break missingId;
      }

      // This line is reached only when the cancel view was found. Reassigning id keeps the error
      // path pointed at the lookup that failed, for example this one when only the animation view
      // is absent.
      id = R.id.pop_notes_enter_start_anim;
      SVGAImageView popNotesEnterStartAnim = rootView.findViewById(id);
      if (popNotesEnterStartAnim == null) {
        break missingId;
      }

      return new KkPopNotesGuideStartBinding((RelativeLayout) rootView, popNotesEnterCancel,
          popNotesEnterStartAnim);
    }
    // A missing child surfaces as a NullPointerException whose text carries the resource name of
    // the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
