/*
 * Bottom-anchored, full-width confirmation dialog that holds a message string. Confirming
 * dismisses it and then passes that message to the callback, while cancelling only dismisses.
 */
package com.galmeto.meshow.push.poplayout;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.meshow.push.R;

public class MultiPKCloseMicDialog extends Dialog {

    private TextView confirmButton;
    private TextView cancelButton;
    private Context context;
    private String message;
    private Callback1<String> callback;

    /**
     * callback may be null, in which case confirming only closes the dialog.
     */
    public MultiPKCloseMicDialog(@NonNull Context context, String message, Callback1<String> callback) {
        super(context, R.style.CloseMicDialogTheme);
        this.context = context;
        this.message = message;
        this.callback = callback;
    }


    /**
     * Needs the content view already set because both buttons are looked up by id, so onCreate
     * calls it last.
     */
    private void bindButtons() {
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(view -> onConfirmClick(view));
        cancelButton = findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(view -> onCancelClick(view));
    }

    private void onConfirmClick(View v) {
        dismiss();
        if(callback != null) {
            callback.invoke(message);
        }
    }

    private void onCancelClick(View v) {
        dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_multi_pk_close_mic);
        // Back press and taps outside close the dialog without invoking the callback, the same as
        // the cancel button.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        // Width and height go into the window attributes, which are applied after the gravity is
        // set to the bottom edge.
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(layoutParams);
        bindButtons();
    }
}
