/*
 * Inflates a layout whose root is a LinearLayout, or wraps one already inflated, and finds
 * twenty-six required child views by id. The lookup runs in one pass that stops at the first
 * missing view. Both inflate overloads go through bind, and bind gathers every view before calling
 * the private constructor. Every public field is therefore non-null on any instance. The bound
 * views include three RecyclerViews, two EditTexts, a SwitchButtonComplex and a NestedScrollView,
 * all reachable directly as final fields.
 */
package com.galmeto.kkai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galmeto.kkai.R;
import com.galmeto.kkcommon.widget.SwitchButtonComplex;

public final class KkMeshowAiSettingLayoutBinding implements ViewBinding {
  /**
   * The same view given to bind, cast to LinearLayout. It is kept private and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView titleText;

  /**
   * The first of three RecyclerViews in this binding. Each arrives without an adapter or layout
   * manager, so the caller must set those up before items can show.
   */
  @NonNull
  public final RecyclerView tagList;

  /**
   * A SwitchButtonComplex from the shared widget package. Its state is not read or set here;
   * callers work with it through this field.
   */
  @NonNull
  public final SwitchButtonComplex switchButton;

  @NonNull
  public final RelativeLayout switchRow;

  @NonNull
  public final TextView switchLabel;

  @NonNull
  public final LinearLayout inputRow;

  @NonNull
  public final ImageView clearIcon;

  /**
   * One of two EditText fields. Unlike the TextView labels, these take user input, and reading
   * them reflects whatever has been typed since binding.
   */
  @NonNull
  public final EditText nameInput;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView detailLabel;

  @NonNull
  public final EditText secondInput;

  @NonNull
  public final TextView hintLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final LinearLayout footerRow;

  @NonNull
  public final TextView footerLabel;

  @NonNull
  public final RelativeLayout bottomPanel;

  @NonNull
  public final ImageView bottomIcon;

  @NonNull
  public final TextView bottomLabel;

  /**
   * A NestedScrollView found by id like any other child. Its own children are not walked, so views
   * inside it are still resolved from the root by findViewById.
   */
  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final RecyclerView contentList;

  @NonNull
  public final TextView emptyLabel;

  @NonNull
  public final TextView errorLabel;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final TextView tipLabel;

  @NonNull
  public final TextView footerHint;

  /**
   * Private, with one parameter per field plus the root. The order must match the call at the end
   * of bind, since many arguments share a type and a swapped pair would still compile.
   */
  private KkMeshowAiSettingLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull TextView titleText,
      @NonNull RecyclerView tagList, @NonNull SwitchButtonComplex switchButton,
      @NonNull RelativeLayout switchRow, @NonNull TextView switchLabel,
      @NonNull LinearLayout inputRow, @NonNull ImageView clearIcon, @NonNull EditText nameInput,
      @NonNull TextView nameLabel, @NonNull TextView detailLabel, @NonNull EditText secondInput,
      @NonNull TextView hintLabel, @NonNull TextView secondLabel, @NonNull LinearLayout footerRow,
      @NonNull TextView footerLabel, @NonNull RelativeLayout bottomPanel,
      @NonNull ImageView bottomIcon, @NonNull TextView bottomLabel,
      @NonNull NestedScrollView scrollContainer, @NonNull RecyclerView contentList,
      @NonNull TextView emptyLabel, @NonNull TextView errorLabel,
      @NonNull RecyclerView historyList, @NonNull TextView tipLabel,
      @NonNull TextView footerHint) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.titleText = titleText;
    this.tagList = tagList;
    this.switchButton = switchButton;
    this.switchRow = switchRow;
    this.switchLabel = switchLabel;
    this.inputRow = inputRow;
    this.clearIcon = clearIcon;
    this.nameInput = nameInput;
    this.nameLabel = nameLabel;
    this.detailLabel = detailLabel;
    this.secondInput = secondInput;
    this.hintLabel = hintLabel;
    this.secondLabel = secondLabel;
    this.footerRow = footerRow;
    this.footerLabel = footerLabel;
    this.bottomPanel = bottomPanel;
    this.bottomIcon = bottomIcon;
    this.bottomLabel = bottomLabel;
    this.scrollContainer = scrollContainer;
    this.contentList = contentList;
    this.emptyLabel = emptyLabel;
    this.errorLabel = errorLabel;
    this.historyList = historyList;
    this.tipLabel = tipLabel;
    this.footerHint = footerHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KkMeshowAiSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the XML are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkMeshowAiSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches on its own, so the view returned is always this layout's root.
    // When attachToParent is true, the root is added to parent by hand, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.kk_meshow_ai_setting_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkMeshowAiSettingLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its id and then searches the whole tree under rootView. A null
    // result breaks out of the labelled block with id still set, and the code below turns that id
    // into the error message. Because checking stops at the first miss, only one missing view is
    // reported even when several are absent. For example, if the switch view and the footer row
    // are both missing, only the switch's id appears.
    missingId: {
      id = R.id.〇8〇〇00;
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.〇o0;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.O0o〇〇;
      RecyclerView tagList = rootView.findViewById(id);
      if (tagList == null) {
        break missingId;
      }

      id = R.id.〇o;
      SwitchButtonComplex switchButton = rootView.findViewById(id);
      if (switchButton == null) {
        break missingId;
      }

      id = R.id.o0;
      RelativeLayout switchRow = rootView.findViewById(id);
      if (switchRow == null) {
        break missingId;
      }

      id = R.id.〇0o;
      TextView switchLabel = rootView.findViewById(id);
      if (switchLabel == null) {
        break missingId;
      }

      id = R.id.O〇〇8〇;
      LinearLayout inputRow = rootView.findViewById(id);
      if (inputRow == null) {
        break missingId;
      }

      // This id also appears in the recommend layout binding. Ids are only looked up under this
      // root, so sharing one across layouts does not mix their views.
      id = R.id.oO;
      ImageView clearIcon = rootView.findViewById(id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.〇8〇〇Oo;
      EditText nameInput = rootView.findViewById(id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.〇00〇;
      TextView nameLabel = rootView.findViewById(id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.oOo8O;
      TextView detailLabel = rootView.findViewById(id);
      if (detailLabel == null) {
        break missingId;
      }

      id = R.id.O0〇8;
      EditText secondInput = rootView.findViewById(id);
      if (secondInput == null) {
        break missingId;
      }

      id = R.id.〇oO〇0o0O;
      TextView hintLabel = rootView.findViewById(id);
      if (hintLabel == null) {
        break missingId;
      }

      id = R.id.〇0〇〇0ooo;
      TextView secondLabel = rootView.findViewById(id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.OO0OoO08O;
      LinearLayout footerRow = rootView.findViewById(id);
      if (footerRow == null) {
        break missingId;
      }

      id = R.id.ooO0808;
      TextView footerLabel = rootView.findViewById(id);
      if (footerLabel == null) {
        break missingId;
      }

      id = R.id.〇08〇o;
      RelativeLayout bottomPanel = rootView.findViewById(id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.Oo808o;
      ImageView bottomIcon = rootView.findViewById(id);
      if (bottomIcon == null) {
        break missingId;
      }

      id = R.id.〇〇o〇808;
      TextView bottomLabel = rootView.findViewById(id);
      if (bottomLabel == null) {
        break missingId;
      }

      // The scroll container is looked up like the other views. Views found after it may sit
      // inside it, because findViewById searches the full subtree.
      id = R.id.〇〇88o0〇8;
      NestedScrollView scrollContainer = rootView.findViewById(id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.OOoO〇O0〇;
      RecyclerView contentList = rootView.findViewById(id);
      if (contentList == null) {
        break missingId;
      }

      id = R.id.oOO;
      TextView emptyLabel = rootView.findViewById(id);
      if (emptyLabel == null) {
        break missingId;
      }

      id = R.id.〇o〇〇;
      TextView errorLabel = rootView.findViewById(id);
      if (errorLabel == null) {
        break missingId;
      }

      id = R.id.〇0o〇oo〇0;
      RecyclerView historyList = rootView.findViewById(id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.Oo〇0oO;
      TextView tipLabel = rootView.findViewById(id);
      if (tipLabel == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means all twenty-six views were found.
      id = R.id.OO80o;
      TextView footerHint = rootView.findViewById(id);
      if (footerHint == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout. That
      // check comes after all the lookups, so a missing view is reported before a wrong root type.
      return new KkMeshowAiSettingLayoutBinding((LinearLayout) rootView, headerLayout, titleText,
          tagList, switchButton, switchRow, switchLabel, inputRow, clearIcon, nameInput, nameLabel,
          detailLabel, secondInput, hintLabel, secondLabel, footerRow, footerLabel, bottomPanel,
          bottomIcon, bottomLabel, scrollContainer, contentList, emptyLabel, errorLabel,
          historyList, tipLabel, footerHint);
    }
    // Only reached through a break, when id holds the first view that was not found.
    // getResourceName gives its package:type/entry name, and the NullPointerException carries that
    // name so the missing view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
