/*
 * Shows a popup where the user types a custom recharge amount and sees it converted at
 * Global.exchangeRate. showAndFocus builds or resets the view, then after a short delay focuses
 * the field and opens the keyboard. A text watcher keeps the converted figure and the confirm
 * button in step with the input and strips leading zeros. Confirming closes the current popup in
 * popStack, hides the keyboard and passes the typed text to the callback.
 */
package com.galmeto.fillmoney.newpay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.KKPopWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkfillmoney.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReChargeCustomPop extends RoomPopableWithWindow implements RoomPopable {
    private Context context;
    private Handler handler;
    private View rootView;
    private TextView moneyText;
    private EditText amountInput;
    private View confirmButton;
    private Runnable focusTask;
    private RoomPopStack popStack;
    private Callback1<String> callback;
    private View anchorView;


    public ReChargeCustomPop(Context context, View anchor, RoomPopStack popStack, Callback1<String> callback) {
        this.context = context;
        this.anchorView = anchor;
        this.popStack = popStack;
        this.callback = callback;
        handler = new Handler();
        // Held as one field so showAndFocus can cancel a pending run before it posts a new one.
        focusTask = () -> showKeyboard();
    }

    private void showKeyboard() {
        amountInput.requestFocus();
        Util.toggleInputMethod(context);
    }

    private void onConfirmClick(View view) {
        // The popup is dismissed before the text is read; the field is still held by this object,
        // so it keeps the typed value.
        popStack.dismissCurrent();
        String text = amountInput.getText().toString();
        Util.hideSoftKeyboard(context);
        // The raw string is passed on unparsed; the confirm button is disabled while the field is
        // empty, so a click normally delivers at least one digit.
        if (callback != null && text != null) {
            callback.invoke(text);
        }

    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setPopWindow(KKPopWindow kkPopWindow) {
        super.setPopWindow(kkPopWindow);
    }

    public View createView() {
        // The views and listeners are built once and kept; later calls skip straight to the reset
        // below.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.pop_recharge_custom, null);
            amountInput = rootView.findViewById(R.id.recharge_amount_input);
            moneyText = rootView.findViewById(R.id.recharge_coin_text);
            amountInput.addTextChangedListener(new TextWatcher() {
                // 去掉前导0时会再次触发回调，用来跳过这一次
                private boolean skipNextChange = false;
                // Matches from the first non-zero character through the following digits, so "007"
                // yields "7" and "000" yields no match.
                private Pattern pattern = Pattern.compile("[^0]\\d*");

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty input shows 0 rather than passing an empty string to Integer.valueOf,
                    // which would throw.
                    if (s == null || TextUtils.isEmpty(s.toString())) {
                        moneyText.setText("0");
                    } else {
                        // Typing 12 with an exchange rate of 100 shows 1200, formatted by
                        // formatNumber2; a transient "007" parses as 7.
                        moneyText.setText(Util.formatNumber2(Integer.valueOf(s.toString()) * Global.exchangeRate));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = s.toString();
                    // This runs before the skip check, so the button also follows the text set by
                    // the leading-zero strip.
                    confirmButton.setEnabled(str.length() > 0);
                    // The setText calls below re-enter this watcher; the flag makes that nested
                    // pass return without stripping again.
                    if (skipNextChange) {
                        skipNextChange = false;
                        return;
                    }

                    // Only input starting with 0 is rewritten: "0050" becomes "50" and an all-zero
                    // entry becomes empty.
                    if (str.startsWith("0")) {
                        skipNextChange = true;
                        Matcher matcher = pattern.matcher(str);
                        if (matcher.find()) {
                            String number = matcher.group();
                            amountInput.setText(number);
                        } else {
                            amountInput.setText("");

                        }
                    }

                }
            });
            // Assigned after the watcher is added but before the reset below, because setText("")
            // fires afterTextChanged, which uses confirmButton.
            confirmButton = rootView.findViewById(R.id.recharge_confirm_btn);
            confirmButton.setOnClickListener(view -> {
                onConfirmClick(view);
            });
        }
        // Every call clears the previous amount, shows 0 coins and disables confirm, so each
        // opening of the popup starts empty.
        amountInput.setText("");
        moneyText.setText("0");
        confirmButton.setEnabled(false);
        return rootView;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getAnimStyle() {
        return R.style.RechargeCustomPopAnimation;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    public void showAndFocus() {
        createView();
        // Removing first means repeated calls within the delay leave a single pending focus task,
        // which runs 200 ms after the latest call.
        handler.removeCallbacks(focusTask);
        handler.postDelayed(focusTask, 200);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Asks for resize mode, so the window is resized to make room for the soft keyboard instead of
     * being panned.
     */
    public int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }
}
