/*
 * Shows a dialog that cannot be cancelled and asks for a four-character password to lift teenager
 * mode. Visitors are checked against the password stored in CommonSetting. Other users have the
 * input sent in an UnlockUserTeenagerModeReq, whose result arrives in onUnlockResult. On success
 * either path runs the unlock callback, clears the field, hides the keyboard and dismisses; a
 * failure shows a toast and leaves the dialog open.
 */
package com.galmeto.kkcommon.protect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.dialog.BaseDialog;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UnlockUserTeenagerModeReq;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.PayPsdInputView;

public class ProtectBabyLockDialog extends BaseDialog {

    // views
    private PayPsdInputView passwordInput;
    private TextView confirmButton;
    private TextView forgetButton;

    /**
     * Kept to start the forgot-password activity and to hide the keyboard.
     */
    private Context context2;

    private Callback0 unlockCallback;

    public ProtectBabyLockDialog(@NonNull Context context, Callback0 unlockCallback) {
        super(context, R.style.〇〇);
        this.context2 = context;
        this.unlockCallback = unlockCallback;
    }

    private void openForgetLogin(View view) {
        Intent intent = new Intent(context2, ProtectForgetLoginActivity.class);
        context2.startActivity(intent);
    }

    private void verifyPassword(View v) {
        String inputPassword = passwordInput.getText().toString();

        // Any length other than exactly four is ignored without feedback, because the confirm
        // button is clickable whatever its background.
        if (TextUtils.isEmpty(inputPassword) || inputPassword.length() != 4) {
            return;
        }

        if(CommonSetting.getInstance().isVisitor()) {
            String localPassword = CommonSetting.getInstance().getProtectPassword();
            if(inputPassword.equals(localPassword)) {

                if (unlockCallback != null) {
                    // unlockCallback runs here on the visitor path. A server success invokes it
                    // in onUnlockResult.
                    unlockCallback.invoke();
                }

                // 清空密码输入框
                passwordInput.clear();
                Util.hideKeyboard(context2, passwordInput);
                dismiss();
            } else {
                Util.showToastById(R.string.OOO〇8O〇80);
            }
        }else{
            // No local comparison is made on this path; the request carries the raw input and its
            // result alone decides.
            HttpTaskManager.getInstance().submit(new UnlockUserTeenagerModeReq(context2, rcParser -> onUnlockResult(rcParser), inputPassword));
        }
    }

    private void initViews() {
        passwordInput = findViewById(R.id.OoO8);
        confirmButton = findViewById(R.id.〇808);

        confirmButton.setOnClickListener(this::verifyPassword);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputString = s.toString();
                // Only the button background changes at four characters, to signal that the input
                // is complete; clicks stay enabled either way.
                if (!TextUtils.isEmpty(inputString) && inputString.length() == 4) {
                    confirmButton.setBackgroundResource(R.drawable.〇〇O8〇0〇);
                } else {
                    confirmButton.setBackgroundResource(R.drawable.〇o0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        forgetButton = findViewById(R.id.O8〇0oO〇oo);
        forgetButton.setOnClickListener(this::openForgetLogin);

        // Visitors get no forgot-password route, since their password is checked locally.
        if(CommonSetting.getInstance().isVisitor()) {
            forgetButton.setVisibility(View.GONE);
        } else {
            forgetButton.setVisibility(View.VISIBLE);
        }
    }

    private void onUnlockResult(RcParser rcParser) throws Exception {
        // Only isSuccess decides; a failure shows the same toast as a wrong local password.
        if(rcParser.isSuccess()) {
            if (unlockCallback != null) {
                unlockCallback.invoke();
            }

            // 清空密码输入框
            passwordInput.clear();
            Util.hideKeyboard(context2, passwordInput);
            dismiss();
        } else {
            Util.showToastById(R.string.OOO〇8O〇80);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews looks up its views. Cancelling is disabled, so
        // back presses and outside touches leave the dialog open; within this class, dismiss runs
        // only after a successful unlock.
        setContentView(R.layout.O8o0OO〇);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();

    }
}
