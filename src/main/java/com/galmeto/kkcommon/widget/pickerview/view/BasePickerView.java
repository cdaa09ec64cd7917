/*
 * Builds the whole picker dialog from PickerOptions in the constructor: a vertical root holding a
 * 44 dp title bar (cancel at the start, title centred, confirm at the end) above the horizontal
 * wheelsLayout row. Subclass constructors run after this one, so wheelsLayout already exists when
 * they call addWheel, and they refill wheels through setWheelValues. Confirm calls the subclass's
 * onSubmit and then always closes the dialog, while cancel only closes it. show, dismiss and
 * isShowing pass straight to the Dialog.
 */
package com.galmeto.kkcommon.widget.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.pickerview.configure.PickerOptions;

/**
 * Bottom dialog with a title bar (cancel, title, confirm) above a row of wheels. Subclasses add
 * the wheels to {@link #wheelsLayout} and handle the confirm button.
 */
public abstract class BasePickerView {

    protected final PickerOptions options;
    protected final Context context;
    protected final LinearLayout wheelsLayout;
    private final Dialog dialog;
    private final float density;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        this.context = options.context;
        // Screen density, used by dp() for every size in the layout.
        density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);

        RelativeLayout titleBar = new RelativeLayout(context);
        titleBar.setBackgroundColor(options.titleBgColor);
        // A missing button text falls back to the platform's own cancel and OK strings.
        TextView cancel = button(options.cancelText != null ? options.cancelText
                : context.getString(android.R.string.cancel), options.cancelColor);
        cancel.setOnClickListener(v -> dismiss());
        RelativeLayout.LayoutParams cancelLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelLp.addRule(RelativeLayout.ALIGN_PARENT_START);
        titleBar.addView(cancel, cancelLp);

        TextView submit = button(options.submitText != null ? options.submitText
                : context.getString(android.R.string.ok), options.submitColor);
        // The dialog closes after onSubmit even when the subclass returns early without reporting.
        submit.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
        RelativeLayout.LayoutParams submitLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        submitLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        titleBar.addView(submit, submitLp);

        TextView title = new TextView(context);
        title.setText(options.titleText);
        title.setTextColor(options.titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleSize);
        title.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(title, titleLp);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        wheelsLayout = new LinearLayout(context);
        wheelsLayout.setOrientation(LinearLayout.HORIZONTAL);
        wheelsLayout.setGravity(Gravity.CENTER);
        int padding = dp(8);
        wheelsLayout.setPadding(padding, padding, padding, padding);
        root.addView(wheelsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // The back button always cancels; options.cancelable only decides whether a tap outside
        // closes the dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(options.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background, bottom gravity and full width make the dialog a
            // sheet along the bottom edge that shows only the root's own background colour.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Called when the confirm button is tapped, before the dialog closes. */
    protected abstract void onSubmit(View submitButton);

    /**
     * Builds a text button with 16 dp side padding that fills the title bar's height.
     */
    private TextView button(String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.buttonTextSize);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), 0, dp(16), 0);
        return view;
    }

    /** Adds a wheel styled from the options and sharing the row equally. */
    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(context);
        // Blocking descendant focus keeps the NumberPicker's inner text field from being focused
        // and edited from the keyboard, so values change only by scrolling.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(options.cyclic);
        // NumberPicker's setTextColor and setTextSize exist only from API 29, so older devices
        // keep the default look. setTextSize takes pixels, which is why the size is converted from
        // sp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextColor(options.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                    context.getResources().getDisplayMetrics()));
        }
        // A width of 0 with weight 1 gives each wheel an equal share of the row.
        wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** Shows {@code values} in {@code wheel} and selects {@code selected} (clamped). */
    protected static void setWheelValues(NumberPicker wheel, String[] values, int selected, boolean cyclic) {
        // The displayed values are cleared before the range changes, so the wheel never reads past
        // the end of an older, shorter array.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, values.length - 1));
        // An empty list becomes one blank row over the range 0 to 0, because NumberPicker needs at
        // least one entry.
        wheel.setDisplayedValues(values.length == 0 ? new String[]{""} : values);
        // Example: selected 5 with 3 values gives 2, and with no values it gives 0.
        wheel.setValue(Math.max(0, Math.min(selected, values.length - 1)));
        // Wrapping is set last because changing the min or max value resets it; NumberPicker still
        // declines to wrap when there are fewer entries than its visible rows.
        wheel.setWrapSelectorWheel(cyclic);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 7 dp at density 1.5 is 10.5, which becomes 11 px.
        return (int) (value * density + 0.5f);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
