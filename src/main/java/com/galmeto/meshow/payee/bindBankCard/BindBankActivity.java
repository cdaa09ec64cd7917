/*
 * Screen for binding a bank card: the user types a bank name, a card number and a phone number,
 * checks them with the certificate name in a confirm dialog, and the values are sent with spaces
 * stripped, closing the screen on success. The card field has its own watcher that regroups the
 * digits into blocks of four while typing and moves the cursor to match. Both watchers and
 * initData set the submit button's state through isInputValid. The certificate request and its
 * callback move to the UI thread before touching views.
 */
package com.galmeto.meshow.payee.bindBankCard;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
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
import com.galmeto.meshow.http.BindBankReq;
import com.galmeto.meshow.http.GetVerifyInfoReq;
import com.galmeto.meshow.struct.UserVerifyInfo;

public class BindBankActivity extends EHBaseActivity {

    @Bind(R.id.back_btn)
    ImageView backButton;
    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.cert_name)
    TextView certNameView;
    @Bind(R.id.bank_name_input)
    EditInputLayout bankNameInput;
    @Bind(R.id.card_number)
    EditInputLayout cardNumberInput;
    @Bind(R.id.phone_input)
    EditInputLayout phoneInput;
    @Bind(R.id.submit_btn)
    Button submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.kk_bind_bank;
    }

    @Override
    protected void initData() {
        super.initData();
        requestVerifyInfo();
        // With all three fields empty the card length check already fails, so submit starts
        // disabled.
        if (isInputValid()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
        //打开键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the 500 ms delay the bank name field takes focus and the keyboard is
                // requested for it.
                bankNameInput.getEditext().requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(bankNameInput.getEditext(), InputMethodManager.SHOW_IMPLICIT);
            }
        }, 500);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initListener();
        titleView.setText(R.string.kk_bind_bank_title);
    }

    private void initListener() {
        backButton.setOnClickListener(this::closeActivity);
        // Bank name and phone share textWatcher, which only updates the submit state; the card
        // field uses cardNumberWatcher because it also reformats.
        bankNameInput.getEditext().addTextChangedListener(textWatcher);
        bankNameInput.getEditext().setHint(R.string.kk_please_input_bank_name);
        bankNameInput.getEditext().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        bankNameInput.getEditext().setTextColor(ResourceUtil.getColorById(R.color.kk_333333));
        bankNameInput.getEditext().setBackground(null);
        bankNameInput.getEditext().setHintTextColor(ResourceUtil.getColorById(R.color.color_c0c0c0));

        phoneInput.getEditext().addTextChangedListener(textWatcher);
        phoneInput.getEditext().setHint(R.string.kk_please_input_phone_number);
        phoneInput.getEditext().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        phoneInput.getEditext().setTextColor(ResourceUtil.getColorById(R.color.kk_333333));
        phoneInput.getEditext().setBackground(null);
        phoneInput.getEditext().setHintTextColor(ResourceUtil.getColorById(R.color.color_c0c0c0));

        cardNumberInput.getEditext().addTextChangedListener(cardNumberWatcher);
        // 23 characters fit 19 digits plus the four spaces the formatter keeps at indexes 4, 9, 14
        // and 19.
        cardNumberInput.setMaxLength(23);
        cardNumberInput.getEditext().setInputType(InputType.TYPE_CLASS_NUMBER);
        cardNumberInput.getEditext().setHint(R.string.kk_please_input_bank_number);
        cardNumberInput.getEditext().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cardNumberInput.getEditext().setTextColor(ResourceUtil.getColorById(R.color.kk_333333));
        cardNumberInput.getEditext().setBackground(null);
        cardNumberInput.getEditext().setHintTextColor(ResourceUtil.getColorById(R.color.color_c0c0c0));

        submitButton.setOnClickListener(this::onSubmitClicked);

    }

    private void closeActivity(View view) {
        finish();
    }

    private void onSubmitClicked(View view) {
        showBindConfirmDialog();
    }

    private void requestVerifyInfo() {
        // onVerifyInfoLoaded runs on the UI thread; on failure the certificate name view keeps its
        // current text.
        HttpTaskManager.getInstance().addTask(new GetVerifyInfoReq(this, 1, p -> runOnUiThread(() -> onVerifyInfoLoaded(p))));
    }

    private void onVerifyInfoLoaded(EHParser parser) {
        if (parser.isSuccess()) {
            UserVerifyInfo userVerifyInfo = (UserVerifyInfo)parser.getData();
            certNameView.setText(userVerifyInfo.certName);
        }
    }

    /**
     * Fields are shown as typed, so the card number appears with its grouping spaces, e.g. 1234
     * 5678 9012 3456 7.
     */
    private void showBindConfirmDialog() {
        new KKDialog.Builder(this)
                .setTitle(getString(R.string.kk_payee_confirm_bind_bank_account))
                .setPositiveButton(R.string.kk_confirm, this::onConfirmDialog)
                .setNegativeButton(R.string.kk_cancel, null)
                .setMessage(Util.getString(R.string.kk_payee_cert_name) + ":"
                        + certNameView.getText().toString() + "\n"
                        + Util.getString(R.string.kk_ipay_bank_name) + ":" + bankNameInput.getText() + "\n"
                        + Util.getString(R.string.kk_ipay_bank_card) + ":" + cardNumberInput.getText() + "\n"
                        + Util.getString(R.string.kk_ipay_mobile_number) + ":" + phoneInput.getText()
                        )
                .create().show();
    }

    private void onConfirmDialog(KKDialog dialog) {
        submitBind();
    }

    private void submitBind() {
        // Spaces are removed from all three values, so "1234 5678 9012 3456 7" is sent as
        // "12345678901234567"; spaces inside a bank name are removed too.
        String cardNumber = cardNumberInput.getText().replace(" ", "");
        String bankName = bankNameInput.getText().replace(" ", "");
        String phoneNumber = phoneInput.getText().replace(" ", "");
        HttpTaskManager.getInstance().addTask(new BindBankReq(this,
                cardNumber, bankName, phoneNumber,
                1, this::onBindResult));
    }

    /**
     * Closes the screen only on success; on failure all typed values remain.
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
     * All three checks must pass: the card text is at least 20 characters, and bank name and phone
     * are non-empty. Counting the spaces, 16 digits give 19 characters and fail, while 17 digits
     * give 21 and pass.
     */
    private boolean isInputValid() {
        // the card number still contains its grouping spaces here
        if (cardNumberInput.getText().length() < 20) {
            return false;
        }
        if (TextUtils.isEmpty(bankNameInput.getText())) {
            return false;
        }

        if (TextUtils.isEmpty(phoneInput.getText())) {
            return false;
        }

        return true;
    }

    private TextWatcher cardNumberWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //添加空格
            if (s == null || s.length() == 0) return;
            // sb is built from s alone, so the result does not depend on where the edit happened.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                // A space survives only at index 4, 9, 14 or 19 of s; any other space, such as one
                // pasted mid-group, is dropped.
                if (i != 4 && i != 9 && i != 14 && i != 19 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(s.charAt(i));
                    // When sb's length becomes a multiple of 5 without ending in a space, a space
                    // is inserted before the character just added: typing 12345 yields 1234 5.
                    if ((sb.length() % 5) == 0) {
                        if (sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
            }
            // setText below fires this watcher again with the formatted text; that pass rebuilds
            // an identical string and stops here, which ends the recursion.
            if (!sb.toString().equals(s.toString())) {
                // index starts just after the edited position and is then adjusted for a space at
                // that position or for a one-character deletion.
                int index = start + 1;
                // Typing the fifth digit: s is 12345, start 4, before 0, and sb is 1234 5 with a
                // space at 4, so index goes from 5 to 6 and the cursor lands after the 5.
                if (start < sb.length() && sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        cardNumberInput.getEditext().setText(sb.subSequence(0, sb.length() - 1));
                        index--;
                    }
                } else {
                    // Deleting the 2 from 1234 5678 gives start 1 and before 1; sb becomes 1345
                    // 678, index drops from 2 to 1 and the cursor stays after the 1.
                    if (before == 1) {
                        index--;
                    }
                }
                cardNumberInput.getEditext().setText(sb.toString());
                // Math.min keeps the selection inside the new text when index runs past its end.
                cardNumberInput.getEditext().setSelection(Math.min(index, sb.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // isInputValid reads the field's text with its grouping spaces included.
            if (isInputValid()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }

        }
    };
}
