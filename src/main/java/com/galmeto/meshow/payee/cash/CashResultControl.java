/*
 * Drives a cash-out result screen. The constructor binds the child views of the given root and
 * wires the confirm button. updateStatus switches the icon and three texts between a success set
 * and a failure set, and showDetails fills two free-text fields from the caller. Pressing confirm
 * only forwards to the callback given at construction.
 */
package com.galmeto.meshow.payee.cash;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback0;

public class CashResultControl {
    private Context context;
    private View rootView;
    private ImageView statusIcon;
    private TextView titleText;
    private TextView messageText;
    private TextView detailText;
    private TextView actionText;
    private TextView headlineText;
    private Button confirmButton;
    private Callback0 resultCallback;

    /**
     * rootView must already contain every view that initViews looks up, because each one is used
     * without a null check.
     */
    public CashResultControl(Context context, View rootView, Callback0 callback) {
        this.context = context;
        this.rootView = rootView;
        this.resultCallback = callback;
        initViews();
    }

    private void initViews() {
        statusIcon = rootView.findViewById(2131300554);
        titleText = rootView.findViewById(2131300572);
        messageText = rootView.findViewById(2131299770);
        detailText = rootView.findViewById(2131302028);
        actionText = rootView.findViewById(2131298108);
        headlineText = rootView.findViewById(2131301793);
        confirmButton = rootView.findViewById(2131296820);

        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    public void showDetails(String headline, String detail) {
        headlineText.setText(headline);
        detailText.setText(detail);
    }

    /**
     * The icon and the title, message and action texts always change together, so one call
     * replaces whatever the previous status showed. The headline and detail texts are left alone.
     */
    public void updateStatus(boolean isSuccess) {
        if (isSuccess) {
            statusIcon.setBackgroundResource(2131230958);
            titleText.setText(2131755321);
            messageText.setText(2131758893);
            actionText.setText(2131755295);
        } else {
            statusIcon.setBackgroundResource(2131231018);
            titleText.setText(2131755447);
            messageText.setText(2131755331);
            actionText.setText(2131755246);
        }
    }

    /**
     * With a null callback the button does nothing.
     */
    private void onConfirmClick(View v) {
        if (resultCallback != null) {
            resultCallback.invoke();
        }
    }

    public void onDestroy() {
    }
}
