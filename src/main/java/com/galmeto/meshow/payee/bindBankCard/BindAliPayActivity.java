/*
 * Screen where the user enters an Alipay account, sees the certificate name loaded from the
 * server, confirms both in a dialog and sends a bind request, closing itself when the server
 * reports success. initData starts the certificate request, sets the submit button's starting
 * state and, 500 ms later, focuses the account field and requests the soft keyboard. initViews
 * wires the back and submit clicks and a text watcher that re-runs isInputValid after every edit.
 * A submit passes through showBindConfirmDialog, onConfirmDialog, submitBind and onBindResult in
 * that order.
 */
package com.galmeto.meshow.payee.bindBankCard;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkannotation.Bind;
import com.galmeto.kkcommon.activity.EHBaseActivity;
import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.BindAliPayReq;
import com.galmeto.meshow.http.GetVerifyInfoReq;
import com.galmeto.meshow.struct.UserVerifyInfo;

public class BindAliPayActivity extends EHBaseActivity {

    /**
     * BindAliPayActivity$$ViewBind assigns these fields from the same ids; initViews and initData
     * dereference them, so they must already be set when those run.
     */
    @Bind(R.id.back_btn)
    ImageView backButton;
    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.cert_name)
    TextView certNameView;
    @Bind(R.id.account_input)
    EditInputLayout accountInput;
    @Bind(R.id.submit_btn)
    Button submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.kk_bind_pay;
    }

    @Override
    protected void initData() {
        super.initData();
        requestVerifyInfo();
        // Uses the same rule as the text watcher, so submit starts disabled while the account
        // field is empty.
        if (isInputValid()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
        //打开键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The field is focused first because showSoftInput with SHOW_IMPLICIT acts on the
                // focused view, and the input method may still decline the request.
                accountInput.getEditext().requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(accountInput.getEditext(), InputMethodManager.SHOW_IMPLICIT);
            }
        }, 500);

    }

    @Override
    protected void initViews() {
        super.initViews();
        initListener();
        titleView.setText(R.string.kk_bind_alipay);

    }

    private void initListener() {
        backButton.setOnClickListener(this::closeActivity);
        accountInput.getEditext().addTextChangedListener(textWatcher);
        accountInput.getEditext().setHint(R.string.kk_please_input_alipay);
        accountInput.getEditext().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        accountInput.getEditext().setTextColor(ResourceUtil.getColorById(R.color.color_4a4a4a));

        submitButton.setOnClickListener(this::onSubmitClicked);

    }

    private void closeActivity(View view) {
        finish();
    }

    private void onSubmitClicked(View view) {
        showBindConfirmDialog();
    }

    private void requestVerifyInfo() {
        // The callback moves to the UI thread with runOnUiThread because onVerifyInfoLoaded writes
        // to certNameView.
        HttpTaskManager.getInstance().addTask(new GetVerifyInfoReq(this, 1, p -> runOnUiThread(() -> onVerifyInfoLoaded(p))));
    }

    /**
     * On failure the certificate name view keeps its current text, and the confirm dialog then
     * shows that text as it is.
     */
    private void onVerifyInfoLoaded(EHParser parser) {
        if (parser.isSuccess()) {
            UserVerifyInfo userVerifyInfo = (UserVerifyInfo)parser.getData();
            certNameView.setText(userVerifyInfo.certName);
        }
    }

    /**
     * The message has two lines, label:certificate name and label:account, both read from the
     * views at the moment of the click.
     */
    private void showBindConfirmDialog() {
        new KKDialog.Builder(this)
                .setTitle(getString(R.string.kk_payee_confirm_bind_pay))
                .setPositiveButton(R.string.kk_confirm, this::onConfirmDialog)
                .setNegativeButton(R.string.kk_cancel, null)
                .setMessage(Util.getString(R.string.kk_person_cert_name) + ":" + certNameView.getText().toString() + "\n"
                        + Util.getString(R.string.kk_ipay_add_alipay) + ":" + accountInput.getText())
                .create().show();
    }

    private void onConfirmDialog(KKDialog dialog) {
        submitBind();
    }

    private void submitBind() {
        // The account is sent exactly as typed, with no trimming or space removal.
        HttpTaskManager.getInstance().addTask(new BindAliPayReq(this, accountInput.getText(), 1, this::onBindResult));
    }

    /**
     * Closes the screen only on success; on failure the typed account stays in place.
     */
    private void onBindResult(EHParser parser) throws Exception {
        if (parser.isSuccess()) {
            finish();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isInputValid()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }

        }
    };

    /**
     * TextUtils.isEmpty checks only for null or zero length, so an account of just spaces such as
     * " " counts as valid.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(accountInput.getText())) {
            return false;
        }

        return true;
    }
}
