/*
 * Wraps an inflated address-creation screen whose root is a LinearLayout and exposes each required
 * child view as a typed field. Both inflate overloads inflate the layout and hand the root to
 * bind. bind looks up every child by id in a fixed order and calls the private constructor only if
 * all are found. If any lookup fails, bind throws a NullPointerException naming the first missing
 * id, so callers never receive a partly filled binding.
 */
package com.galmeto.meshow.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.room.R;

public final class KkNftAddrCreateActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is set from the view passed to bind, which is cast to LinearLayout
   * there, so a root of another type fails with ClassCastException before this field is ever set.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field from here on is assigned once in the constructor from a successful bind
   * lookup, so on any instance it holds a found view and is never null.
   */
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final RelativeLayout firstRelativeLayout;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  @NonNull
  public final TextView fourthTextView;

  @NonNull
  public final RelativeLayout secondRelativeLayout;

  @NonNull
  public final TextView fifthTextView;

  @NonNull
  public final Button button;

  @NonNull
  public final EditInputLayout editInputLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout thirdRelativeLayout;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final RelativeLayout bottomRow;

  @NonNull
  public final RelativeLayout inputRow;

  @NonNull
  public final RelativeLayout footerRow;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final EditInputLayout addressInput;

  /**
   * Private, so bind is the only way to build an instance. The argument order must match the order
   * bind passes its locals, because several parameters share a type and a swap would still
   * compile.
   */
  private KkNftAddrCreateActivityBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBox, @NonNull TextView firstTextView,
      @NonNull RelativeLayout firstRelativeLayout, @NonNull TextView secondTextView,
      @NonNull TextView thirdTextView, @NonNull TextView fourthTextView,
      @NonNull RelativeLayout secondRelativeLayout, @NonNull TextView fifthTextView, @NonNull Button button,
      @NonNull EditInputLayout editInputLayout, @NonNull ImageView imageView,
      @NonNull RelativeLayout thirdRelativeLayout,
      @NonNull Button submitButton,
      @NonNull RelativeLayout bottomRow,
      @NonNull RelativeLayout inputRow,
      @NonNull RelativeLayout footerRow,
      @NonNull TextView hintText,
      @NonNull TextView actionText,
      @NonNull TextView valueText,
      @NonNull EditInputLayout addressInput) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.firstTextView = firstTextView;
    this.firstRelativeLayout = firstRelativeLayout;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.fourthTextView = fourthTextView;
    this.secondRelativeLayout = secondRelativeLayout;
    this.fifthTextView = fifthTextView;
    this.button = button;
    this.editInputLayout = editInputLayout;
    this.imageView = imageView;
    this.thirdRelativeLayout = thirdRelativeLayout;
    this.submitButton = submitButton;
    this.bottomRow = bottomRow;
    this.inputRow = inputRow;
    this.footerRow = footerRow;
    this.hintText = hintText;
    this.actionText = actionText;
    this.valueText = valueText;
    this.addressInput = addressInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkNftAddrCreateActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkNftAddrCreateActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets LayoutInflater build layout params suited to
    // the parent without adding the view. Attaching, if asked for, is done by hand on the next
    // lines.
    View root = inflater.inflate(R.layout.〇OOo〇, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child id throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static KkNftAddrCreateActivityBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives a break and names the lookup
    // that failed.
    int id;
    // A break out of this block skips the constructor call and jumps to the throw below. Reaching
    // the return inside the block means every lookup found its view.
    missingId: {
      // Lookups run in this fixed order and stop at the first null. For example, if the checkBox
      // is found but the next TextView is missing, id keeps that second id and no later id is
      // checked.
      id = R.id.oO80o〇o;
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.O88〇OoO8;
      TextView firstTextView = rootView.findViewById(id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.O8o0o8〇0;
      RelativeLayout firstRelativeLayout = rootView.findViewById(id);
      if (firstRelativeLayout == null) {
        break missingId;
      }

      id = R.id.〇0O0〇88O〇;
      TextView secondTextView = rootView.findViewById(id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.o0OoOo〇08;
      TextView thirdTextView = rootView.findViewById(id);
      if (thirdTextView == null) {
        break missingId;
      }

      id = R.id.〇o08OO8〇;
      TextView fourthTextView = rootView.findViewById(id);
      if (fourthTextView == null) {
        break missingId;
      }

      id = R.id.O88oo;
      RelativeLayout secondRelativeLayout = rootView.findViewById(id);
      if (secondRelativeLayout == null) {
        break missingId;
      }

      id = R.id.OO0o0OoOo;
      TextView fifthTextView = rootView.findViewById(id);
      if (fifthTextView == null) {
        break missingId;
      }

      id = R.id.oO8oO〇;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.o8〇〇8;
      EditInputLayout editInputLayout = rootView.findViewById(id);
      if (editInputLayout == null) {
        break missingId;
      }

      id = R.id.O〇O0〇o〇8;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.〇〇00o〇o;
      RelativeLayout thirdRelativeLayout = rootView.findViewById(id);
      if (thirdRelativeLayout == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.bottom_row;
      RelativeLayout bottomRow = rootView.findViewById(id);
      if (bottomRow == null) {
        break missingId;
      }

      id = R.id.input_row;
      RelativeLayout inputRow = rootView.findViewById(id);
      if (inputRow == null) {
        break missingId;
      }

      id = R.id.footer_row;
      RelativeLayout footerRow = rootView.findViewById(id);
      if (footerRow == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.action_text;
      TextView actionText = rootView.findViewById(id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.address_input;
      EditInputLayout addressInput = rootView.findViewById(id);
      if (addressInput == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded. The cast requires the bound root to be a
      // LinearLayout.
      return new KkNftAddrCreateActivityBinding((LinearLayout) rootView, checkBox, firstTextView,
          firstRelativeLayout, secondTextView, thirdTextView, fourthTextView, secondRelativeLayout,
          fifthTextView, button, editInputLayout, imageView, thirdRelativeLayout, submitButton, bottomRow, inputRow, footerRow, hintText, actionText, valueText, addressInput);
    }
    // Labels and local variables live in separate namespaces in Java, so this String can share the
    // label's name. getResourceName turns the failed int id into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
