/*
 * Lets the user type a whole withdrawal amount, checks it against the available cash and the bound
 * bank card, and submits it. initViews fills the views from the launching intent: card info,
 * verify info and the cash total. Any change to the amount, the card info or the maximum
 * recomputes the submit button's enabled state from the shared fields withdrawAmount, totalCash
 * and bankCardInfo. On success, submitting opens WithdrawCashResultActivity with the card tail
 * number and amount, then finishes; a failure maps its result code to an error dialog. Tapping the
 * card row opens BindBankCardActivity, and returning from it refetches the card info from the
 * server.
 */
package com.galmeto.meshow.payee.cash;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.WithdrawCashReq;
import com.galmeto.meshow.payee.bindBankCard.BindBankCardActivity;
import com.galmeto.meshow.payee.payeeRecord.PayeeRecordActivity;
import com.galmeto.meshow.room.sns.req.GetUserBindBankCardInfo;
import com.galmeto.meshow.room.struct.UserBindBankCardInfo;
import com.galmeto.meshow.struct.UserVerifyInfo;

import java.text.DecimalFormat;
import java.util.Locale;

public class WithdrawCashActivity extends BaseActivity {

    private final String TAG = WithdrawCashActivity.class.getSimpleName();

    private EditText amountEdit;

    protected TextView recordText;
    private TextView cashAmountText;
    private DecimalFormat amountFormat;
    private Button submitButton;
    private View agentView;
    private TextView icbcText;
    private TextView bankCardText;
    private View bankCardArrow;
    private View deleteButton;

    /**
     * Available cash, derived by getTotalCash and written only by updateMaxAmount; it stays 0
     * until initViews calls updateMaxAmount.
     */
    private float totalCash;
    protected UserBindBankCardInfo bankCardInfo;
    protected UserVerifyInfo verifyInfo;
    /**
     * Integer amount parsed from the edit field on every text change; 0 while the field is empty.
     */
    protected int withdrawAmount;

    private View.OnClickListener clickListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.left_bt) {
                ((BaseActivityCallback) callback).backPressed.set(true);
                onBackPressed();
            } else if (view.getId() == R.id.btn_ok) {// 提现
                if (!Util.isNetworkAvailable()) {
                    Util.showToast(R.string.kk_home_error_no_network);
                    return;
                }

                submitWithdraw();
            } else if (view.getId() == R.id.icbc_layout) {
                // A null bankCardInfo also ignores the tap, since BindBankCardActivity is given
                // the current card info.
                if (bankCardInfo == null || bankCardInfo.payRoll == 1) {// 公会无权限
                    return;
                }

                openBindBankCard();
            } else if (view.getId() == R.id.delete_button) {
                amountEdit.setText("");
                amountEdit.requestFocus();
            }
        }
    };

    protected void submitWithdraw() {
        // Sends withdrawAmount as it stood when tapped; the callback reads bankCardInfo again, so
        // a card refresh in between changes the tail number shown.
        HttpTaskManager.getInstance().submit(new WithdrawCashReq(this, withdrawAmount, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser parser) throws Exception {
                long resultCode = parser.getResultCode();
                if (parser.isSuccess()) {
                    Intent intent = new Intent(WithdrawCashActivity.this, WithdrawCashResultActivity.class);
                    String tailNum;
                    // Same tail-number rule as updateBankCard: payRoll 0 uses tailNumber, any
                    // other value uses clientTailNumber. The button only enables when
                    // isBankCardBound saw a non-null bankCardInfo.
                    if (bankCardInfo.payRoll == 0) {
                        tailNum = bankCardInfo.tailNumber;
                    } else {
                        tailNum = bankCardInfo.clientTailNumber;
                    }

                    intent.putExtra("cardnum", tailNum);
                    intent.putExtra("amount", withdrawAmount);
                    startActivity(intent);
                    finish();
                } else if (resultCode == 10000001 || resultCode == 10000000) {
                    showErrorDialog(resultCode, false, 0);
                } else if (resultCode == 5101060816L) {
                    showErrorDialog(resultCode, false, R.string.kk_payee_withdraw_error_id);
                } else if (resultCode == 5101060817L) {
                    showErrorDialog(resultCode, false, R.string.kk_payee_withdraw_error_illegal);
                } else if (resultCode == 5101060822L) {
                    showErrorDialog(resultCode, false, R.string.kk_payee_withdraw_forbid);
                } else if (resultCode == 5101060823L) {
                    showErrorDialog(resultCode, false, R.string.kk_payee_withdraw_agent_forbid);
                } else {
                    showErrorDialog(resultCode, false, R.string.kk_payee_withdraw_error_common);
                }
            }
        }));
    }

    /**
     * Bound means card info is present and bindBankCard is exactly 1; any other value, or null,
     * keeps the submit button disabled.
     */
    private boolean isBankCardBound() {
        if (bankCardInfo == null) {
            return false;
        }

        return bankCardInfo.bindBankCard == 1;
    }

    private void openBindBankCard() {
        Intent intent = new Intent(this, BindBankCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(UserBindBankCardInfo.class.getSimpleName(), bankCardInfo);
        bundle.putSerializable(UserVerifyInfo.class.getSimpleName(), verifyInfo);
        intent.putExtras(bundle);
        // Request code 1001 is what onActivityResult matches to refetch the card info afterwards.
        startActivityForResult(intent, 1001);
    }

    private void openRecord(View view) {
        Intent intent = new Intent(this, PayeeRecordActivity.class);
        startActivity(intent);
    }

    private CustomProgressDialog progressDialog;

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Null hides the agent marker and card number and shows the no-card label. Otherwise, payRoll
     * 0 shows the arrow and hides the agent marker, and other values do the reverse.
     */
    protected void updateBankCard(UserBindBankCardInfo bankCardInfo) {
        this.bankCardInfo = bankCardInfo;

        if (bankCardInfo == null) {// 未绑定银行卡
            agentView.setVisibility(View.GONE);
            bankCardText.setVisibility(View.GONE);
            icbcText.setText(R.string.kk_payee_withdraw_no_card);
        } else {
            agentView.setVisibility(this.bankCardInfo.payRoll == 0 ? View.GONE : View.VISIBLE);
            bankCardArrow.setVisibility(this.bankCardInfo.payRoll == 0 ? View.VISIBLE : View.GONE);
            bankCardText.setVisibility(this.bankCardInfo.bindBankCard == 1 ? View.VISIBLE : View.GONE);
            if (this.bankCardInfo.bindBankCard == 1) {
                String tailNum;
                if (this.bankCardInfo.payRoll == 0) {
                    tailNum = this.bankCardInfo.tailNumber;
                } else {
                    tailNum = this.bankCardInfo.clientTailNumber;
                }

                // A missing tail number is formatted as an empty string instead of the text
                // "null".
                bankCardText.setText(String.format(Locale.US, getString(R.string.kk_payee_bank_card_num), tailNum != null ? tailNum : ""));
            }
            icbcText.setText(this.bankCardInfo.bindBankCard == 1 ? this.bankCardInfo.bankname : getString(R.string.kk_payee_withdraw_no_card));
        }

        // During initViews this runs before updateMaxAmount, so totalCash is still 0 and the
        // result is false; updateMaxAmount recomputes it right after.
        submitButton.setEnabled(isAmountValid() && isBankCardBound());
    }

    /**
     * Valid only for multiples of 100, from 100 up to totalCash. For example, 250 fails because
     * 250 % 100 is 50, and 300 fails when totalCash is 250.5.
     */
    private boolean isAmountValid() {
        if (withdrawAmount < 100) {
            return false;
        }
        if (withdrawAmount % 100 != 0) {
            return false;
        }
        return withdrawAmount <= totalCash;
    }

    protected void showErrorDialog(long code, boolean autoClose, int msgId) {
        if (!isFinishing()) {
            // Any non-positive id, including the 0 passed by several callers, falls back to the
            // generic error tip.
            if (msgId <= 0) {
                msgId = R.string.kk_dialog_error_tip;
            }

            // The dialog is skipped while the activity is finishing; on confirm, finishOnConfirm
            // closes the page only when autoClose is true.
            Util.showConfirmDialog(this, getString(msgId), dialog -> finishOnConfirm(autoClose, dialog));
        }
    }

    private void finishOnConfirm(boolean autoClose, KKDialog dialog) {
        if (autoClose) {// 需要结束当前页
            finish();
        }
    }

    protected void loadBankCardInfo() {
        HttpTaskManager.getInstance().submit(new GetUserBindBankCardInfo(this, new IHttpCallback<ObjectValueParser<UserBindBankCardInfo>>() {

            @Override
            public void onResult(ObjectValueParser<UserBindBankCardInfo> object) throws Exception {
                if (object.isSuccess()) {
                    if (object.getValue() == null) {// 成功，空数据，不处理
                        return;
                    }

                    // The new info replaces the old and refreshes the card views and the button
                    // state.
                    updateBankCard(object.getValue());
                } else {
                    // A failed fetch passes autoClose true, so confirming the dialog closes this
                    // page.
                    showErrorDialog(object.getResultCode(), true, 0);
                }
            }
        }));
    }

    protected float getTotalCash() {
        // The extra is divided by 1000, so 25000 gives 25.0. A missing extra gives 0, and then no
        // amount can pass isAmountValid.
        return getIntent().getLongExtra("totalcash", 0) / 1000f;
    }

    protected void updateMaxAmount(float maxAmount) {
        this.totalCash = maxAmount;

        // The check uses the new maximum, so an amount typed earlier is re-flagged at once if it
        // now exceeds the cash.
        if (withdrawAmount > maxAmount) {
            cashAmountText.setTextColor(getResources().getColor(R.color.kk_F7606D));
            cashAmountText.setText(R.string.kk_payee_withdraw_amount_max);
        } else {
            cashAmountText.setTextColor(getResources().getColor(R.color.kk_333333));
            // The cash is shown with two decimals, for example 1234.5 becomes "1234.50"; exactly 0
            // is shown as "0".
            cashAmountText.setText(String.format(Locale.US, getString(R.string.kk_payee_cash_amount), totalCash == 0 ? "0" : amountFormat.format(totalCash)));
        }

        submitButton.setEnabled(isAmountValid() && isBankCardBound());
    }

    private void onAmountChanged(String amount) {
        // The field must hold only digits that fit in an int, because Integer.valueOf throws on
        // anything else.
        withdrawAmount = (int) (TextUtils.isEmpty(amount) ? 0 : Integer.valueOf(amount));
        if (withdrawAmount > totalCash) {
            cashAmountText.setTextColor(getResources().getColor(R.color.kk_F7606D));
            cashAmountText.setText(R.string.kk_payee_withdraw_amount_max);
        } else {
            cashAmountText.setTextColor(getResources().getColor(R.color.kk_333333));
            cashAmountText.setText(String.format(Locale.US, getString(R.string.kk_payee_cash_amount), totalCash == 0 ? "0" : amountFormat.format(totalCash)));
        }

        submitButton.setEnabled(isAmountValid() && isBankCardBound());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The refetch happens whatever resultCode is, so backing out of the bind page also
        // refreshes the card state.
        if (requestCode == 1001) {
            loadBankCardInfo();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_activity_actor_withdraw_cash);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void initViews() {
        // Before going back, the back button sets the base callback's backPressed flag.
        findViewById(R.id.left_bt).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_imactor_take_money);
        submitButton = findViewById(R.id.btn_ok);
        submitButton.setText(getSubmitText());
        submitButton.setOnClickListener(clickListener);

        findViewById(R.id.icbc_layout).setOnClickListener(clickListener);
        agentView = findViewById(R.id.is_agent);
        icbcText = findViewById(R.id.icbc_txt);
        bankCardText = findViewById(R.id.bank_card_txt);
        bankCardArrow = findViewById(R.id.bank_card_arrow);

        cashAmountText = findViewById(R.id.cash_amount);
        // A placeholder "0" is shown until updateMaxAmount writes the real total below.
        cashAmountText.setText(String.format(getString(R.string.kk_payee_cash_amount), "0"));
        // The pattern gives exactly two decimal places, and a leading 0 for values under 1.
        amountFormat = new DecimalFormat("0.00");

        deleteButton = findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(clickListener);

        amountEdit = findViewById(R.id.edit_withdraw_amount);

        SpannableString spannableString = new SpannableString(getResources().getString(R.string.kk_payee_withdraw_amount_hint));
        // The 18 is in dip (second argument true), and the span covers the whole hint, so only the
        // hint text gets this size.
        AbsoluteSizeSpan bSpan = new AbsoluteSizeSpan(18, true);
        spannableString.setSpan(bSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString spannedString = new SpannedString(spannableString);
        amountEdit.setHint(spannedString);

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String amount = s.toString();
                // The clear button is shown only while there is text; pressing it empties the
                // field, which comes back through this watcher as amount 0.
                if (TextUtils.isEmpty(amount)) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }

                onAmountChanged(amount);
            }
        });

        // This must run after the views above are found, since updateBankCard writes to them, and
        // before updateMaxAmount, which recomputes the button.
        bankCardInfo = (UserBindBankCardInfo) getIntent().getSerializableExtra("cardinfo");
        verifyInfo = getVerifyInfoExtra();
        updateBankCard(bankCardInfo);

        updateMaxAmount(getTotalCash());

        amountEdit.requestFocus();

        recordText = findViewById(R.id.tv_record);
        recordText.setOnClickListener(view -> openRecord(view));
    }

    /**
     * Protected hooks, overridable by subclasses: the button label here, the verify-info source
     * below, and getTotalCash above.
     */
    protected String getSubmitText() {
        return getString(R.string.kk_payee_withdraw_btn);
    }

    protected UserVerifyInfo getVerifyInfoExtra() {
        return (UserVerifyInfo) getIntent().getSerializableExtra(UserVerifyInfo.class.getSimpleName());
    }
}
