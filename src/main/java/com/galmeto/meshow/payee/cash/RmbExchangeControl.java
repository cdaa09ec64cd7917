/*
 * Drives the exchange page. The user types a whole RMB amount, the page checks it against the
 * balance and shows the total as amount times rate. After a confirmation dialog, it passes amount
 * and rate to the listener. The rate starts at Global.defaultWavesRate and is replaced when
 * requestRate returns; the balance is pushed in from outside through setBalance. A Handler bound
 * to the constructing thread's Looper runs both the delayed keyboard task and the rate result, and
 * cancelPending clears everything queued on it.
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
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.ConvertRmbIntoWavesReq;
import com.galmeto.meshow.struct.RmbIntoWavesInfo;

import java.util.Locale;

public class RmbExchangeControl {
    private TextView hintText; // 余额提示
    private TextView totalText; // 总计
    private EditInputLayout inputLayout; // 输入框
    private Button submitButton; // 提交按钮
    /**
     * Whole RMB parsed from the input, 0 when the field is empty.
     */
    private long amount; // 输入金额（人民币）
    /**
     * Stays 0 until setBalance is called, so before then no positive amount is valid.
     */
    private double balance; // 余额（人民币）
    /**
     * Replaced by the requestRate result; the total, the dialog and the listener all use whatever
     * value is current.
     */
    private int rate = Global.defaultWavesRate; // 默认汇率
    private TextView rateText; // 汇率显示
    private Context context;
    private View rootView;
    private Handler handler;

    private IRmbExchangeControlListener listener;

    /**
     * Called only after the user confirms the dialog, with the amount and rate current at that
     * moment.
     */
    public interface IRmbExchangeControlListener {
        void onExchangeConfirmed(long amount, int rate);
    }

    // 监听文本输入
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Runs on every edit, including the setText("") in initViews; it reparses amount, then
        // recomputes the button, the hint and the total, e.g. amount 12 at rate 10 gives a total
        // of 120.
        @Override
        public void afterTextChanged(Editable s) {
            // 更新金额
            String tempAmount = inputLayout.getText();
            // The 10-character filter from initViews keeps the text to at most ten characters,
            // e.g. 9999999999, which still fits a long.
            if (!TextUtils.isEmpty(tempAmount)) {
                amount = Long.valueOf(tempAmount);
            } else {
                amount = 0;
            }

            // 根据金额有效性启用/禁用按钮
            if (isAmountValid()) {
                // isAmountValid also shows a toast when the amount exceeds the balance, so the
                // toast repeats on each edit while the amount is over.
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }

            // 更新提示文本
            if (amount > balance) {
                // Example: with balance 50, amount 80 shows the not-enough hint, while amount 30
                // shows the current balance; a negative balance is displayed as 0.
                hintText.setText(R.string.kk_deposit_not_enough);
            } else {
                String balanceStr = (balance < 0 ? "0" : Util.formatMoney(balance));
                String currentBalance = String.format(Locale.US, context.getString(R.string.wave_current_balance), balanceStr);
                hintText.setText(currentBalance);
            }

            // 更新总计
            totalText.setText(context.getString(R.string.kk_total, Util.formatNumber(amount * rate)));
        }
    };

    // 构造函数，初始化控制类，传入上下文和监听器
    public RmbExchangeControl(Context context, View rootView, IRmbExchangeControlListener listener) {
        this.context = context;
        this.listener = listener;
        // Bound to the Looper of the constructing thread; the requestRate result and the delayed
        // keyboard task both run there.
        handler = new Handler();
        this.rootView = rootView;
        initViews();
    }

    // 检查金额是否有效
    private boolean isAmountValid() {
        // amount is a long compared with the double balance; zero returns false quietly, while an
        // amount over the balance returns false and shows a toast.
        if (amount > 0 && amount <= balance) {
            return true;
        } else if (amount > balance) {
            Util.showToast(R.string.deposit_balance_not_enough);
        }
        return false;
    }

    // 处理汇率加载结果
    private void onRateLoaded(EHParser parser) {
        // On failure or null data the previous rate stays, which at first is
        // Global.defaultWavesRate.
        if (parser.isSuccess()) {
            RmbIntoWavesInfo resp = (RmbIntoWavesInfo) parser.getData();
            if (resp != null) {
                rate = resp.rate;
                if (rateText != null) {
                    rateText.setText(context.getString(R.string.rate_conversion, String.valueOf(rate)));
                }
            }
        }
    }

    // 初始化视图
    private void initViews() {
        inputLayout = rootView.findViewById(R.id.cash_input_layout);
        hintText = rootView.findViewById(R.id.exchange_hint_text);
        totalText = rootView.findViewById(R.id.ticket_total_text);
        submitButton = rootView.findViewById(R.id.exchange_submit_btn);
        submitButton.setOnClickListener(this::onSubmitClick);
        rateText = rootView.findViewById(R.id.rate_conversion_text);
        // Shows the default rate until requestRate replaces it.
        rateText.setText(context.getString(R.string.rate_conversion, String.valueOf(rate)));
        // 总金额，默认0
        totalText.setText(context.getString(R.string.kk_total, "0"));

        inputLayout.getEditext().setHint(R.string.kk_deposit_pty_into_ticket);
        inputLayout.getEditext().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        inputLayout.getEditext().setTextColor(ResourceUtil.getColorById(R.color._ff9d9d9d));
        inputLayout.getEditext().setLines(1);
        inputLayout.getEditext().setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        inputLayout.getEditext().setInputType(InputType.TYPE_CLASS_NUMBER);

        // 设置文本监听器
        inputLayout.getEditext().addTextChangedListener(textWatcher);

        // 校验按钮状态
        if (isAmountValid()) {
            // At this point amount and balance are both 0, so the button starts disabled.
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
        amount = 0;
        // Setting empty text fires the watcher, which resets amount to 0 and fills the hint and
        // total from the current balance and rate.
        inputLayout.getEditext().setText("");
    }

    // 提交按钮点击事件
    private void onSubmitClick(View v) {
        // Same range as isAmountValid but without the toast, so a click with an invalid amount
        // does nothing.
        if (amount > 0 && amount <= balance) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(inputLayout.getEditext().getWindowToken(), 0);
            }
            // Example: amount 12 at rate 10 asks to confirm 120; onConfirmed then passes the
            // amount and rate fields as they are at confirm time.
            new KKDialog.Builder(context)
                    .setMessage(context.getString(R.string.deposit_confirm_into_ticket,
                            Util.formatNumber(amount * rate))
                    )
                    .setPositiveButton(R.string.kk_confirm, this::onConfirmed
                    )
                    .create()
                    .show();
        }
    }

    // 确认后回调
    private void onConfirmed(KKDialog dialog) {
        if (listener != null) {
            listener.onExchangeConfirmed(amount, rate); // 回调EHCashActivity进行跳转
        }
    }

    // 延迟显示键盘
    public void showKeyboardDelayed() {
        // Waits 500 ms before focusing the field and asking for the keyboard; cancelPending
        // removes this task if it has not run yet.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputLayout.getEditext().requestFocus();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputLayout.getEditext(), InputMethodManager.SHOW_IMPLICIT);
                }
            }, 500L);
        }
    }

    // 请求汇率数据
    public void requestRate() {
        // The result is posted through the handler so onRateLoaded updates rateText on the
        // handler's thread.
        HttpTaskManager.getInstance().submit(new ConvertRmbIntoWavesReq(context, p -> handler.post(() -> onRateLoaded(p))));
    }

    // 设置余额
    public void setBalance(double balance) {
        // Only the hint is refreshed here; the submit button's enabled state is recomputed on the
        // next text change.
        this.balance = balance;
        hintText.setText(String.format(Locale.US, context.getString(R.string.wave_current_balance),
                (balance < 0 ? "0" : Util.formatMoney(balance))));
    }

    // 移除尚未执行的延迟任务
    public void cancelPending() {
        if (handler != null) {
            // A null token removes every callback and message on this handler, covering both the
            // keyboard task and a queued rate result.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
