/*
 * Shows a dialog with a title and up to three stacked buttons, configured through chained setters.
 * The setters only store values. onCreate, which runs on the first show, copies them into the
 * views, so configuration has to happen before the dialog is first shown. A button whose label is
 * null or empty is hidden. A button with a listener runs that listener, and one without a listener
 * just dismisses.
 */
package com.galmeto.kkcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.R;

public class KKMultiDialog extends Dialog {

    /**
     * Values held from the setters until onCreate applies them.
     */
    private String titleText;
    private View.OnClickListener firstClickListener;
    private String firstButtonLabel;
    private View.OnClickListener secondClickListener;
    private String secondButtonLabel;
    private View.OnClickListener thirdClickListener;
    private String thirdButtonLabel;

    private TextView titleView;
    private LinearLayout firstButtonLayout;
    private TextView firstButtonText;
    private LinearLayout secondButtonLayout;
    private TextView secondButtonText;
    private LinearLayout thirdButtonLayout;
    private TextView thirdButtonText;

    public KKMultiDialog(Context context) {
        super(context, R.style.〇O);
    }



    public KKMultiDialog setTitleText(String text) {
        this.titleText = text;
        return this;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.〇0oo0〇o);

        titleView = findViewById(R.id.Oo08o8〇〇);
        firstButtonLayout = findViewById(R.id.OoO08o);
        firstButtonText = findViewById(R.id.o〇oO);
        secondButtonLayout = findViewById(R.id.O〇0O8Oo);
        secondButtonText = findViewById(R.id.o0oO);
        thirdButtonLayout = findViewById(R.id.O〇8O08OOo);
        thirdButtonText = findViewById(R.id.〇8o〇〇OoOO);


        // A null or empty title leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(titleText))
            titleView.setText(titleText);



        // Visibility depends on the label alone, so a listener set with an empty label is attached
        // to a hidden button.
        if (TextUtils.isEmpty(firstButtonLabel))
            firstButtonLayout.setVisibility(View.GONE);
        else {
            firstButtonLayout.setVisibility(View.VISIBLE);
            firstButtonText.setText(firstButtonLabel);
        }

        if (TextUtils.isEmpty(secondButtonLabel))
            secondButtonLayout.setVisibility(View.GONE);
        else {
            secondButtonLayout.setVisibility(View.VISIBLE);
            secondButtonText.setText(secondButtonLabel);
        }

        if (TextUtils.isEmpty(thirdButtonLabel))
            thirdButtonLayout.setVisibility(View.GONE);
        else {
            thirdButtonLayout.setVisibility(View.VISIBLE);
            thirdButtonText.setText(thirdButtonLabel);
        }

        // bind event
        if (firstClickListener != null)
            firstButtonLayout.setOnClickListener(firstClickListener);
        else
            firstButtonLayout.setOnClickListener(v->onFirstButtonClick(v));;

        // As with the first button, a supplied listener replaces the default handler instead of
        // adding to it. A custom listener therefore has to call dismiss itself if the dialog
        // should close.
        if (secondClickListener != null)
            secondButtonLayout.setOnClickListener(secondClickListener);
        else
            secondButtonLayout.setOnClickListener(v->onSecondButtonClick(v));

        if (thirdClickListener != null)
            thirdButtonLayout.setOnClickListener(thirdClickListener);
        else
            thirdButtonLayout.setOnClickListener(v->onThirdButtonClick(v));


    }

    /**
     * Default handler for a button with no listener; it only dismisses.
     */
    private void onThirdButtonClick(View v) {
        dismiss();
    }

    private void onFirstButtonClick(View v) {
        dismiss();
    }

    private void onSecondButtonClick(View v) {
        dismiss();
    }

    /**
     * Only stores the values, which onCreate applies. A null listener keeps the default dismiss
     * handler.
     */
    public KKMultiDialog setThirdButton(String label, View.OnClickListener listener) {
        this.thirdButtonLabel = label;
        this.thirdClickListener = listener;
        return this;
    }

    public KKMultiDialog setFirstButton(String label, View.OnClickListener listener) {
        this.firstButtonLabel = label;
        firstClickListener = listener;
        return this;
    }

    public KKMultiDialog setSecondButton(String label, View.OnClickListener listener) {
        this.secondButtonLabel = label;
        this.secondClickListener = listener;
        return this;
    }
}
