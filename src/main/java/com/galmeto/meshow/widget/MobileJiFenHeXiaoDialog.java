/*
 * Asks for a line of text in a dialog that neither Back nor an outside tap can close. OK is
 * enabled once the input is non-empty, and clicking it dismisses the dialog and then hands the raw
 * text to confirmListener. Cancel only dismisses. The Builder sets nothing but the listener.
 */
package com.galmeto.meshow.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.meshow.R;

/**
 * 手机积分核销
 */
public class MobileJiFenHeXiaoDialog extends Dialog {

    private TextView okButton;
    private OnClickListener confirmListener;
    private EditText messageInput;

    public MobileJiFenHeXiaoDialog(Context context) {

        super(context, R.style.Theme_KKDialog);
    }

    private void initViews() {

        okButton = findViewById(R.id.ok);
        messageInput = findViewById(R.id.message);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {

                // The enabled state changes only on text edits, so before the first edit OK keeps
                // whatever state the layout gives it.
                okButton.setEnabled(messageInput.getText().length() > 0);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback; the input is still read afterwards
                // because the view object remains.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(messageInput.getText().toString());
                }
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_mobile_jifen_hexiao_dialog);
        setCanceledOnTouchOutside(false);
        // Together with the line above, only the two buttons can close this dialog.
        setCancelable(false);
        initViews();
    }

    @Override
    public void show() {

        super.show();
    }

    public void setConfirmListener(OnClickListener confirmListener) {

        this.confirmListener = confirmListener;
    }

    public interface OnClickListener {

        /**
         * Receives the input text exactly as typed, without trimming.
         */
        public void onConfirm(String input);
    }

    public static class Builder {

        private final Context context;
        private OnClickListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public MobileJiFenHeXiaoDialog create() {

            // Only the confirm listener is passed on; cancelability is fixed in onCreate.
            MobileJiFenHeXiaoDialog dialog = new MobileJiFenHeXiaoDialog(context);
            dialog.setConfirmListener(confirmListener);
            return dialog;
        }

        public Builder setConfirmListener(OnClickListener confirmListener) {

            this.confirmListener = confirmListener;
            return this;
        }
    }
}
