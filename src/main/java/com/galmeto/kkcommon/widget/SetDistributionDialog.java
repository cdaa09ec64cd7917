/*
 * Builds a titleless dialog in code: a number picker from 1 to 100 shown with a percent sign, and
 * a confirm text below it. The views are built in onCreate, which runs when the dialog is first
 * shown. Confirming reads the picker's current value, passes it to the callback when one was
 * given, and then dismisses. The width is taken from the root view passed in at construction.
 */
package com.galmeto.kkcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkbasiclib.callbacks.Callback1;

/**
 * Lets the seller pick the commission percent (1 to 100) offered to distributors of a product.
 * Confirming passes the percent to the callback and closes the dialog.
 */
public class SetDistributionDialog extends Dialog {

    private static final int MIN_PERCENT = 1;
    private static final int MAX_PERCENT = 100;

    private final Callback1<Integer> callback;
    /**
     * Read only for its width, when the dialog is created.
     */
    private final ViewGroup parentGroup;

    public SetDistributionDialog(@NonNull Context context, ViewGroup rootView, Callback1<Integer> callback) {
        super(context);
        this.callback = callback;
        this.parentGroup = rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because a window feature cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(MIN_PERCENT);
        picker.setMaxValue(MAX_PERCENT);
        // Without wrapping, scrolling stops at 1 and at 100 instead of jumping from one end to the
        // other.
        picker.setWrapSelectorWheel(false);
        // The formatter only changes what is shown. getValue still returns the plain number, for
        // example 15 for "15%".
        picker.setFormatter(value -> value + "%");
        // Blocking focus to the picker's inner field keeps the keyboard closed, so values change
        // only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        root.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView confirm = new TextView(context);
        confirm.setText(android.R.string.ok);
        confirm.setGravity(Gravity.CENTER);
        confirm.setPadding(padding, padding, padding, padding);
        confirm.setOnClickListener(v -> {
            if (callback != null) {
                callback.invoke(picker.getValue());
            }
            // Dismisses even when there is no callback.
            dismiss();
        });
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Four fifths of the root's width, for example 864 px for a 1080 px root. A null or
        // not-yet-measured root falls back to wrap content.
        int width = parentGroup != null && parentGroup.getWidth() > 0
                ? parentGroup.getWidth() * 4 / 5 : ViewGroup.LayoutParams.WRAP_CONTENT;
        setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A tap outside closes the dialog without calling the callback.
        setCanceledOnTouchOutside(true);
    }
}
