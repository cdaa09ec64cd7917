/*
 * Shows a popup, run through a RoomPopStack, for typing a custom recharge amount. ensureView
 * inflates the layout once, and on every call it clears the field and disables confirm. getView
 * returns null until ensureView has run. A text watcher enables confirm only for non-empty input
 * and strips leading zeros. Confirming dismisses the current pop and then passes the typed text to
 * the callback. showWithFocus prepares the view and, after 200 ms, focuses the field and toggles
 * the keyboard.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义充值金额弹窗
 */
public class RoomRechargeCustomPop extends RoomPopableWithWindow implements RoomPopable {

    private Context context;
    private Handler handler;
    private View parentView;
    private View confirmButton;

    private EditText amountEdit;
    private View rootView;
    private RoomPopStack popStack;

    private Runnable focusRunnable;
    private Callback1<String> callback;

    public RoomRechargeCustomPop(Context context, View parentView,
                                 RoomPopStack popStack, Callback1<String> callback) {
        this.context = context;
        this.parentView = parentView;
        this.popStack = popStack;
        this.callback = callback;
        handler = new Handler();
        // Created once so that removeCallbacks in showWithFocus can cancel a pending run of this
        // same instance.
        focusRunnable = new Runnable() {
            @Override
            public void run() {
                amountEdit.requestFocus();
                Util.toggleInputMethod(context);
            }
        };
    }

    /**
     * The current pop is dismissed first, then the field's text is read and handed to the callback
     * as typed.
     */
    private void onConfirmClick(View view) {
        popStack.dismissCurrent();
        String amount = amountEdit.getText().toString();
        if (callback != null && amount != null) {
            callback.invoke(amount);
        }
    }

    @Override
    public int getAnimStyle() {
        return R.style.room_pop_anim;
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
    public int getHeight() {
        return Util.dpToPx2(117);
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Returns null until ensureView has inflated the layout.
     */
    @Override
    public View getView() {
        return rootView;
    }

    public View ensureView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.room_recharge_custom_pop, null);
            amountEdit = rootView.findViewById(R.id.recharge_amount_edit);
            amountEdit.addTextChangedListener(new TextWatcher() {
                // Matches from the first non-zero character onward: for "007" find() returns "7",
                // and for "000" there is no match, so the field is cleared.
                private Pattern pattern = Pattern.compile("[^0]\\d*");
                // setText below re-enters afterTextChanged synchronously; this flag makes that
                // nested call skip the zero check.
                private boolean ignoreNextChange = false;

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String inputText = editable.toString();
                    // 根据输入数字确定按钮可用性
                    confirmButton.setEnabled(inputText.length() > 0);
                    // The enable state above is still updated on the nested call, so it follows
                    // the filtered text, for example disabled once "000" becomes empty.
                    if (ignoreNextChange){
                        ignoreNextChange = false;
                        return;
                    }
                    // Only text that starts with 0 is rewritten; "120" passes through untouched.
                    if (inputText.startsWith("0")) {
                        ignoreNextChange = true;
                        Matcher matcher = pattern.matcher(inputText);
                        if (matcher.find()) {
                            String filtered = matcher.group();
                            amountEdit.setText(filtered);
                        } else {
                            amountEdit.setText("");
                        }
                    }
                }
            });
            // Assigned before the clear below, which is the first text change the watcher sees, so
            // the watcher's confirmButton call has a bound view.
            confirmButton = rootView.findViewById(R.id.recharge_confirm_btn);
            confirmButton.setOnClickListener(view -> onConfirmClick(view));
        }

        // 简单清空输入
        amountEdit.setText("");
        // Disables confirm after the clear, whatever state the watcher left.
        confirmButton.setEnabled(false);
        return rootView;
    }

    /** 展示输入框并获取焦点 */
    public void showWithFocus() {
        ensureView();
        // Cancelling first leaves a single pending focus request, run 200 ms after the latest
        // call.
        handler.removeCallbacks(focusRunnable);
        handler.postDelayed(focusRunnable, 200L);
    }



    public int getMaxInputLength(){
        return 16;
    }
}
