/*
 * Binds seventeen required TextViews under a LinearLayout root. Unlike the other bindings it has
 * no inflate method, only bind, so it works on a view that is already inflated inside another
 * layout; KkNftCertPopBinding and KkNftCertShareBinding both find that view by id and pass it
 * here. bind checks the ids in a fixed order and throws on the first one that is missing.
 */
package com.galmeto.meshow.room.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galmeto.meshow.room.R;

public final class KkNftCertInfoBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, cast to LinearLayout. If the included view has a different root
   * type, the cast in bind throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * All seventeen TextView fields are assigned once by the constructor from bind's lookups and are
   * non-null on every instance.
   */
  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  @NonNull
  public final TextView fourthTextView;

  @NonNull
  public final TextView fifthTextView;

  @NonNull
  public final TextView sixthTextView;

  @NonNull
  public final TextView seventhTextView;

  @NonNull
  public final TextView eighthTextView;

  @NonNull
  public final TextView ninthTextView;

  @NonNull
  public final TextView tenthTextView;

  @NonNull
  public final TextView eleventhTextView;

  @NonNull
  public final TextView twelfthTextView;

  @NonNull
  public final TextView thirteenthTextView;

  @NonNull
  public final TextView fourteenthTextView;

  @NonNull
  public final TextView fifteenthTextView;

  @NonNull
  public final TextView sixteenthTextView;

  @NonNull
  public final TextView seventeenthTextView;

  /**
   * Private, so bind is the only caller. Every parameter after rootView is a TextView, so the
   * compiler cannot catch a change in argument order; it must stay aligned with the call in bind.
   */
  private KkNftCertInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView firstTextView,
      @NonNull TextView secondTextView, @NonNull TextView thirdTextView, @NonNull TextView fourthTextView,
      @NonNull TextView fifthTextView, @NonNull TextView sixthTextView, @NonNull TextView seventhTextView,
      @NonNull TextView eighthTextView, @NonNull TextView ninthTextView, @NonNull TextView tenthTextView,
      @NonNull TextView eleventhTextView, @NonNull TextView twelfthTextView, @NonNull TextView thirteenthTextView,
      @NonNull TextView fourteenthTextView, @NonNull TextView fifteenthTextView, @NonNull TextView sixteenthTextView,
      @NonNull TextView seventeenthTextView) {
    this.rootView = rootView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.fourthTextView = fourthTextView;
    this.fifthTextView = fifthTextView;
    this.sixthTextView = sixthTextView;
    this.seventhTextView = seventhTextView;
    this.eighthTextView = eighthTextView;
    this.ninthTextView = ninthTextView;
    this.tenthTextView = tenthTextView;
    this.eleventhTextView = eleventhTextView;
    this.twelfthTextView = twelfthTextView;
    this.thirteenthTextView = thirteenthTextView;
    this.fourteenthTextView = fourteenthTextView;
    this.fifteenthTextView = fifteenthTextView;
    this.sixteenthTextView = sixteenthTextView;
    this.seventeenthTextView = seventeenthTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The view must already contain all seventeen children, because this class never inflates
   * anything itself. A caller that passes a view from a different layout gets a
   * NullPointerException for the first id that is not found.
   */
  @NonNull
  public static KkNftCertInfoBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the throw after it can report which id was being looked up
    // when the block was left.
    int id;
    // Any null lookup breaks out of this block. Only when all seventeen lookups succeed does
    // control reach the return inside it.
    missingId: {
      // This first id is checked before the rest. If it is missing, the message names it and none
      // of the remaining sixteen ids are looked up.
      id = R.id.〇o88;
      TextView firstTextView = rootView.findViewById(id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.oOoOO;
      TextView secondTextView = rootView.findViewById(id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.〇OOo;
      TextView thirdTextView = rootView.findViewById(id);
      if (thirdTextView == null) {
        break missingId;
      }

      id = R.id.o〇8〇O8〇O8;
      TextView fourthTextView = rootView.findViewById(id);
      if (fourthTextView == null) {
        break missingId;
      }

      id = R.id.o〇o00oO;
      TextView fifthTextView = rootView.findViewById(id);
      if (fifthTextView == null) {
        break missingId;
      }

      id = R.id.oo8〇0〇;
      TextView sixthTextView = rootView.findViewById(id);
      if (sixthTextView == null) {
        break missingId;
      }

      id = R.id.oO〇〇o;
      TextView seventhTextView = rootView.findViewById(id);
      if (seventhTextView == null) {
        break missingId;
      }

      id = R.id.〇OO;
      TextView eighthTextView = rootView.findViewById(id);
      if (eighthTextView == null) {
        break missingId;
      }

      id = R.id.〇〇〇〇oo8o〇;
      TextView ninthTextView = rootView.findViewById(id);
      if (ninthTextView == null) {
        break missingId;
      }

      id = R.id.〇88o;
      TextView tenthTextView = rootView.findViewById(id);
      if (tenthTextView == null) {
        break missingId;
      }

      id = R.id.〇〇0o0;
      TextView eleventhTextView = rootView.findViewById(id);
      if (eleventhTextView == null) {
        break missingId;
      }

      id = R.id.O8oo8oOO;
      TextView twelfthTextView = rootView.findViewById(id);
      if (twelfthTextView == null) {
        break missingId;
      }

      id = R.id.〇080o〇;
      TextView thirteenthTextView = rootView.findViewById(id);
      if (thirteenthTextView == null) {
        break missingId;
      }

      id = R.id.〇〇8O0O;
      TextView fourteenthTextView = rootView.findViewById(id);
      if (fourteenthTextView == null) {
        break missingId;
      }

      id = R.id.〇o〇O;
      TextView fifteenthTextView = rootView.findViewById(id);
      if (fifteenthTextView == null) {
        break missingId;
      }

      id = R.id.oo88〇;
      TextView sixteenthTextView = rootView.findViewById(id);
      if (sixteenthTextView == null) {
        break missingId;
      }

      id = R.id.o00〇0O;
      TextView seventeenthTextView = rootView.findViewById(id);
      if (seventeenthTextView == null) {
        break missingId;
      }

      // Reached only after every lookup returned a view. The cast to LinearLayout happens here,
      // after the children are checked, so a wrong root type with all children present surfaces as
      // ClassCastException rather than NullPointerException.
      return new KkNftCertInfoBinding((LinearLayout) rootView, firstTextView, secondTextView, thirdTextView,
          fourthTextView, fifthTextView, sixthTextView, seventhTextView, eighthTextView, ninthTextView,
          tenthTextView, eleventhTextView, twelfthTextView, thirteenthTextView, fourteenthTextView,
          fifteenthTextView, sixteenthTextView, seventeenthTextView);
    }
    // Converts the int id left over from the failed lookup into its resource name, so the
    // exception text identifies the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
