/*
 * Drives the cash-withdrawal panel inside a given root view. It keeps the submit button enabled
 * only while the typed amount is a positive multiple of 100, and it shows the default payout
 * account from a bind-info request. Both refresh() and the selection pop trigger that request, and
 * its answer fills the bank name, the card text and accountType. Submitting sends a CashReq with
 * the amount and that accountType, and a successful answer reaches the listener. Network answers
 * are moved onto the handler, so release() drops any that are still queued.
 */
package com.galmeto.meshow.payee.cash;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.CashReq;
import com.galmeto.meshow.http.GetBindInfoReq;
import com.galmeto.meshow.struct.BindInfoListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RmbWithdrawControl {

    private Context context;
    private View rootView;

    private RelativeLayout bankLayout;  // 可选取银行卡
    private ImageView bankIcon;         // 银行卡图标
    private TextView bankNameView;         // 银行卡
    private TextView bankCardView;   // 银行卡号
    private EditInputLayout amountInput;

    private Button submitButton;
    private TextView balanceView;    // 余额

    private IRmbWithdrawControlListener listener;
    /**
     * Created with the no-argument Handler, so it posts to the looper of the thread that built
     * this object. The delayed keyboard request and every view update from a network answer go
     * through it.
     */
    private Handler handler;
    private List<BindInfoListBean.ListBean> bindInfoList = new ArrayList<>();

    /**
     * bankCardNumber and amount are captured at submit time and read again in onWithdrawResult,
     * which passes them to the listener.
     */
    private String bankCardNumber;
    private long amount;
    /**
     * Set only by onBindInfoResult, from the default entry of type 1 or 2, and sent as-is with
     * each CashReq.
     */
    private long accountType;
    private CashSelectHalfPop selectPop;


    public RmbWithdrawControl(Context context, View root, IRmbWithdrawControlListener listener) {
        this.context = context;
        handler = new Handler();
        rootView = root;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        bankLayout = rootView.findViewById(R.id.bank_select_layout);
        bankIcon = rootView.findViewById(R.id.bank_icon);
        bankNameView = rootView.findViewById(R.id.bank_name_view);
        bankCardView = rootView.findViewById(R.id.bank_card_view);
        amountInput = rootView.findViewById(R.id.input_amount);
        balanceView = rootView.findViewById(R.id.balance_view);
        submitButton = rootView.findViewById(R.id.btn_withdraw);
        submitButton.setOnClickListener(this::onSubmitClick);

        //输入框初始化
        amountInput.getEditext().setHint(R.string.kc_recharge_money_input_tips);
        amountInput.getEditext().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        amountInput.getEditext().setTextColor(ResourceUtil.getColorById(R.color.kk_black));
        amountInput.getEditext().setLines(1);
        // Together with the number-only input type, the 7-character limit keeps the value at most
        // 9999999. That fits the Integer.valueOf parse in isAmountValid and the Long.valueOf in
        // submitWithdraw.
        amountInput.getEditext().setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        amountInput.getEditext().setInputType(InputType.TYPE_CLASS_NUMBER);
        amountInput.getEditext().addTextChangedListener(amountWatcher);

        bankLayout.setOnClickListener(this::onBankSelectClick);
        // Sets the starting state from whatever the field holds; with an empty field the button
        // starts disabled.
        if (isAmountValid()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Rechecked on every edit, which makes the button the only gate to submitting: 150
            // disables it, 200 enables it, and 0 or an empty field disables it.
            if (isAmountValid()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };

    private void onSubmitClick(View v) {
        submitWithdraw();
    }

    private void onBankSelectClick(View v) {
        showCashSelectPop();
    }

    public void showKeyboard(){
        if (handler != null) {
            // The focus and keyboard request run 500 ms later on the handler; release() cancels it
            // if it has not run yet.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    amountInput.getEditext().requestFocus();
                    InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.showSoftInput(amountInput.getEditext(), InputMethodManager.SHOW_IMPLICIT);
                }
            }, 500);
        }
    }

    // 金额需是 100 的倍数
    private boolean isAmountValid() {
        // An empty field is rejected before parsing. "0" is rejected too, although 0 % 100 == 0.
        return !TextUtils.isEmpty(amountInput.getText()) && Integer.valueOf(amountInput.getText()) % 100 == 0
                && Integer.valueOf(amountInput.getText()) > 0;
    }

    /**
     *   显示余额
     * */
    public void setBalance(double balance){
        // A negative balance is shown as "0"; any other value goes through Util.formatDecimal into
        // the format string with Locale.US.
        balanceView.setText(String.format(Locale.US, context.getString(R.string.cash_balance_text), balance<0?"0":Util.formatDecimal(balance)));
    }

    public void release() {
        if (handler != null) {
            // Passing null removes every pending post on this handler: the delayed keyboard
            // request and any queued bind-info or withdraw result.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 刷新银行卡信息
     */
    public void refresh(){
        requestBindInfo();
    }

    private void submitWithdraw(){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(amountInput.getEditext().getWindowToken(), 0);
        // No check here, because the button that leads here is enabled only for a positive
        // multiple of 100, so "300" becomes 300.
        this.amount = Long.valueOf(amountInput.getText());
        // The card text shown now is kept for the listener, so a later refresh of the view does
        // not change what onWithdraw receives.
        this.bankCardNumber = bankCardView.getText().toString();
        HttpTaskManager.getInstance().addTask(new CashReq(context, amount,accountType, this::onWithdrawResult));
    }

    private void onWithdrawResult(EHParser ehParser) throws Exception {
        // Only success reaches the listener, on the UI thread (the answer comes on the request's
        // thread). A failed result does nothing here.
        if (ehParser.isSuccess()){
            if (this.listener!=null){
                handler.post(() -> listener.onWithdraw(bankCardNumber, amount));
            }
        }
    }

    private void requestBindInfo() {
        // The answer comes on the request's thread; the views are filled on the UI thread.
        HttpTaskManager.getInstance().addTask(new GetBindInfoReq(context, p -> handler.post(() -> onBindInfoResult(p))));
    }

    /**
     * 更新银行卡信息
     */
    private void onBindInfoResult(EHParser ehParser) {
        if (ehParser.isSuccess()){
            // The list and the views change only on success; a failed answer leaves the previous
            // account shown.
            bindInfoList.clear();
            bindInfoList.addAll(((BindInfoListBean) ehParser.getValue()).list);
            // Only entries with isDefault 1 and type 2 or 1 update the views, and the last such
            // entry wins. For example, a default type 1 followed by a default type 2 ends showing
            // the bank card icon with accountType 2.
            for (BindInfoListBean.ListBean item : bindInfoList) {
                if (item.accountType == 2){
                    if (item.isDefault == 1){
                        bankIcon.setBackgroundResource(R.drawable.kk_cash_bankcard_icon);
                        bankNameView.setText(item.bankName);
                        bankCardView.setText(item.bankCard);
                        accountType = item.accountType;
                    }
                    continue;
                }
                if (item.accountType == 1){
                    if (item.isDefault == 1){
                        bankIcon.setBackgroundResource(R.drawable.kk_cash_wechat_icon);
                        bankNameView.setText(item.bankName);
                        bankCardView.setText(item.bankCard);
                        accountType = item.accountType;
                    }
                }

            }
        }
    }

    private void showCashSelectPop() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(amountInput.getWindowToken(),0);

        if (selectPop == null) {
            selectPop = new CashSelectHalfPop(context);
            // Whenever the pop calls this listener, refresh() requests bind info again so the
            // default account it now holds is shown.
            selectPop.setOnRefreshListener(this::onPopDismiss);
        }
        selectPop.showPopAt(rootView);
    }

    private void onPopDismiss(){
        refresh();
    }

    /**
     * Receives the card text and amount of a withdrawal whose CashReq answer succeeded, on the
     * handler's thread.
     */
    public interface IRmbWithdrawControlListener {

        void onWithdraw(String bankCard, long sum);
    }

}
