/*
 * Mobile top-up card payment screen built on the shared pay base. Three tabs choose a card
 * category, a grid backed by MoneyOptionAdapter chooses the amount, and two fields take the card
 * number and password. Picking a grid amount calls selectAmount and unlocks the fields, while
 * switching tabs clears and locks them again. The pay button stays disabled until both fields hold
 * text. A pay click checks login, amount and both fields, then passes them plus buildPayArguments
 * to IMobileCardUiCallBack.onStartFillMoney, optionally after a confirmation dialog.
 */
package com.galmeto.fillmoney.newpay;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.fillmoney.newpay.callback.IMobileCardUiCallBack;
import com.galmeto.fillmoney.newpay.callback.IPayCommonUiCallBack;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.cfg.PaymentConfigs;
import com.galmeto.kkcommon.payment.Payment;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.KKThreeButtonDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkfillmoney.R;

public class MobileCardPayUiControl extends CommonPayUiControl {

    private TextView firstTab;
    private TextView secondTab;
    private TextView thirdTab;
    private GridView moneyGrid;
    private EditText cardNumberEdit;
    private EditText cardPasswordEdit;
    private MoneyOptionAdapter moneyAdapter;
    /**
     * Amount captured when pay is clicked; it is sent as the first argument to onStartFillMoney.
     */
    private int selectedMoney;
    private IMobileCardUiCallBack mobileCallback;

    /**
     * Tab index 0 to 2 sent to onStartFillMoney. This initializer runs after the base constructor
     * returns.
     */
    private int selectedIndex = 0;

    public MobileCardPayUiControl(Context context, View view, IPayCommonUiCallBack callback) {
        // addTextWatchers must follow super(). The watcher fields are only assigned after the base
        // constructor returns, while the edit fields are bound during it by initView.
        super(context, view, callback);
        addTextWatchers();
    }

    /**
     * Used by the root view's click listener. It hides the keyboard from the card number field if
     * that has focus, and otherwise from the password field.
     */
    private void toggleKeyboard(View v) {
        if (cardNumberEdit.hasFocus()) {
            Util.hideKeyboard(context, cardNumberEdit);
        } else {
            Util.hideKeyboard(context, cardPasswordEdit);
        }
    }

    /**
     * Added to the card number field, so s is the number text. It enables the button only when
     * both the number and the password field are non-empty.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                payButton.setEnabled(false);
            } else {
                if (TextUtils.isEmpty(cardPasswordEdit.getText().toString())) {
                    payButton.setEnabled(false);
                } else {
                    payButton.setEnabled(true);
                }
            }
        }
    };

    /**
     * Added to the password field, so s is the password. It checks the number field, keeping the
     * same rule that both fields must be non-empty.
     */
    private TextWatcher numberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                payButton.setEnabled(false);
            } else {
                if (TextUtils.isEmpty(cardNumberEdit.getText().toString())) {
                    payButton.setEnabled(false);
                } else {
                    payButton.setEnabled(true);
                }
            }
        }
    };

    private void addTextWatchers() {
        cardNumberEdit.addTextChangedListener(passwordWatcher);
        cardPasswordEdit.addTextChangedListener(numberWatcher);
    }

    /**
     * Confirm action of the tip dialog. It sends the same arguments as the direct path in onClick,
     * using the number and password captured when the dialog was built.
     */
    private void submitMobileCardPay(String cardNumber, String cardPassword, View v) {
        if (mobileCallback != null) {
            mobileCallback.onStartFillMoney(selectedMoney,
                    moneyAdapter.getSelectedAmount(), selectedIndex,
                    cardNumber, cardPassword, buildPayArguments());
        }
    }

    /**
     * Clears both fields and makes them unfocusable, so card input comes back only after a grid
     * amount is picked. It then reprices with the adapter's selected amount for the new category.
     */
    private void switchTab(int index) {
        selectedIndex = index;
        moneyAdapter.selectCategory(index);
        cardNumberEdit.setFocusable(false);
        cardNumberEdit.setText("");
        cardPasswordEdit.setFocusable(false);
        cardPasswordEdit.setText("");
        selectAmount(moneyAdapter.getSelectedAmount());
    }

    @Override
    protected void bindCallback(IPayCommonUiCallBack callback) {
        mobileCallback = (IMobileCardUiCallBack) callback;
    }

    @Override
    protected Payment getPayment() {
        // Returns null before the payment configs load; selectAmount then shows the default rate.
        if (paymentConfigs != null) {
            return paymentConfigs.getTypeFourPayment();
        }
        return null;
    }

    /**
     * Runs inside the base constructor, before this class's field initializers. Fields assigned
     * here without an initializer, such as moneyAdapter and the edits, keep their values
     * afterwards.
     */
    @Override
    protected void initView() {
        super.initView();
        firstTab = (TextView) findView(R.id.first_tab);
        firstTab.setSelected(true);
        secondTab = (TextView) findView(R.id.second_tab);
        thirdTab = (TextView) findView(R.id.third_tab);
        firstTab.setOnClickListener(clickListener);
        secondTab.setOnClickListener(clickListener);
        thirdTab.setOnClickListener(clickListener);
        priceView.setVisibility(View.VISIBLE);
        descriptionView.setText(R.string.mobile_card_pay_description);
        moneyGrid = (GridView) findView(R.id.money_grid);
        moneyAdapter = new MoneyOptionAdapter(context);
        moneyAdapter.selectCategory(0);
        moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an amount reprices, restores focus on both fields and moves focus to the
                // card number field before opening the input method.
                moneyAdapter.setSelectedPosition(position);
                selectAmount(moneyAdapter.getSelectedAmount());
                cardNumberEdit.setFocusableInTouchMode(true);
                cardNumberEdit.setFocusable(true);
                cardNumberEdit.requestFocus();
                cardPasswordEdit.setFocusableInTouchMode(true);
                cardPasswordEdit.setFocusable(true);
                Util.toggleInputMethod(context);
                MeshowUtilActionEvent.insertNormalPage(context, "114", "11405");
            }
        });
        moneyGrid.setAdapter(moneyAdapter);
        cardNumberEdit = (EditText) findView(R.id.card_number_edit);
        cardNumberEdit.setOnClickListener(clickListener);
        cardPasswordEdit = (EditText) findView(R.id.card_password_edit);
        cardPasswordEdit.setOnClickListener(clickListener);
        // Starts disabled; the text watchers enable it once both fields have text.
        payButton.setEnabled(false);
        rootView.setOnClickListener(v -> toggleKeyboard(v));
    }

    @Override
    protected void onClick(View view) {
        int id = view.getId();
        // Each tab switches the adapter category, updates which tab is selected and logs its own
        // page event.
        if (id == R.id.first_tab) {
            switchTab(0);
            firstTab.setSelected(true);
            secondTab.setSelected(false);
            thirdTab.setSelected(false);
            MeshowUtilActionEvent.insertNormalPage(context, "114", "11402");
        } else if (id == R.id.second_tab) {
            switchTab(1);
            firstTab.setSelected(false);
            secondTab.setSelected(true);
            thirdTab.setSelected(false);
            MeshowUtilActionEvent.insertNormalPage(context, "114", "11403");
        } else if (id == R.id.third_tab) {
            switchTab(2);
            firstTab.setSelected(false);
            secondTab.setSelected(false);
            thirdTab.setSelected(true);
            MeshowUtilActionEvent.insertNormalPage(context, "114", "11404");
        } else if (id == R.id.pay_button) {
            // Users who still need to log in are sent to the default room instead of paying.
            if (CommonSetting.getInstance().isNeedLogin()) {
                Util.openRoomDefault(context);
                return;
            }
            // Re-read from the adapter instead of using moneyAmount, so the check reflects the
            // grid's current selection.
            selectedMoney = moneyAdapter.getSelectedAmount();
            if (selectedMoney <= 0) {
                Util.showToastById(R.string.select_amount_tip);
                return;
            }
            String number = cardNumberEdit.getText().toString();
            if (TextUtils.isEmpty(number)) {
                Util.showToastById(R.string.card_number_empty_tip);
                return;
            }
            String password = cardPasswordEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                Util.showToastById(R.string.card_password_empty_tip);
                return;
            }
            Util.hideKeyboard(context, cardPasswordEdit);
            Util.hideKeyboard(context, cardNumberEdit);
            // While the tip preference is on, payment waits for the dialog's confirm button.
            // "Don't remind again" only clears the preference and does not pay.
            if (CommonSetting.getInstance().isShowMobileCadPayTip()) {
                SpannableString s = new SpannableString(getString2(R.string.mobile_card_pay_tip));
                // Highlights characters 7 to 18 of the tip text. The string must have at least 19
                // characters, or setSpan throws.
                s.setSpan(new ForegroundColorSpan(getColor2(R.color.tip_highlight)), 7, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                new KKThreeButtonDialog.Builder(context).setMessage(s)
                        .setFirstButton(R.string.dont_remind_again,
                                v -> CommonSetting.getInstance().setShowMobileCardPayTip(false))
                        .setSecondButton(R.string.dialog_cancel)
                        .setThirdButton(R.string.dialog_confirm, v -> submitMobileCardPay(number, password, v))
                        .create().show();
                return;
            }
            // Direct path when the tip is off; it sends the same arguments as submitMobileCardPay.
            if (mobileCallback != null) {
                mobileCallback.onStartFillMoney(selectedMoney,
                        moneyAdapter.getSelectedAmount(), selectedIndex,
                        number, password, buildPayArguments());
            }
        } else if (id == R.id.protocol_link) {
            new WebViewBuilder().setContext(context)
                    .setUrl(MeshowServerConfig.PAY_PROTOCOL.getUrl())
                    .setTitle(ResourceUtil.getStringById(R.string.pay_protocol_title))
                    .open();
        }
    }

    @Override
    protected boolean initConfig() {
        super.initConfig();
        if (moneyAdapter != null) {
            selectAmount(moneyAdapter.getSelectedAmount());
        }
        return true;
    }

}
