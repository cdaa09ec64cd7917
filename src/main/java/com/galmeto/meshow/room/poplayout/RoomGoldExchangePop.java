/*
 * Bottom popup for exchanging an amount no larger than the balance from CommonSetting.getMoney().
 * The amount field keeps a unit suffix from resources. The text watcher re-adds, trims or clears
 * that suffix, parses the digits before it and passes the number to setAmount. setAmount stores
 * the number, shows it formatted, colours the balance line and enables or disables the exchange
 * button. The preset options and the all button only put digits into the field, so they go through
 * the same watcher. Exchange sends an ExchangeReq; on success it shows a toast, calls the callback
 * and dismisses the window, and reset() clears the state for reuse.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.ExchangeReq;

public class RoomGoldExchangePop extends RoomPopableWithWindow {
    private Context context;
    private Callback0 callback;

    private View rootView;

    private EditText amountEdit;
    private TextView allButton;
    private TextView balanceText;

    private Button exchangeButton;

    private TextView selectedAmountText;

    private LinearLayout option1Layout;
    private LinearLayout option2Layout;
    private LinearLayout option3Layout;
    /**
     * -1 means no preset is chosen; 0, 1 and 2 mean the presets of 1000, 10000 and 100000.
     */
    private int selectedOption = -1;


    private TextView titleText, subtitleText, tipText, hintText, goldText, moneyText;


    // 当前输入的兑换数量
    private long selectedAmount = 0;

    public RoomGoldExchangePop(Context context, Callback0 callback) {
        this.context = context;
        this.callback = callback;

        // Read once here; the watcher compares the text against this string on every edit.
        unitSuffix = context.getString(R.string.exchange_unit_suffix);
    }

    private String unitSuffix;

    /**
     * Every setText made inside afterTextChanged runs the watcher again on the new text, so each
     * branch either ends the chain or produces text that the next pass accepts. For example,
     * typing 5 into the empty field gives "5" with no suffix, which is rewritten as 5 followed by
     * the suffix. On that second pass the suffix is at the end, so the cursor moves before it and
     * the amount becomes 5. Typing a 7 after the suffix is undone by dropping the last character.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String currentContent = s.toString();
            if (!TextUtils.isEmpty(currentContent)) {
                if (!currentContent.contains(unitSuffix)) {
                    // 用户删除了单位, 这时候添加上
                    amountEdit.setText(currentContent + unitSuffix);
                } else {
                    // 只剩下单位时清空
                    if (currentContent.length() == unitSuffix.length()) {
                        // Clearing runs the watcher again with empty text, which sets the amount
                        // to 0.
                        amountEdit.setText("");
                    } else {
                        // 用户还没有清除掉单位
                        if (!currentContent.endsWith(unitSuffix)) {
                            // 这时候单位已经不在末尾了, 删除末尾的字符
                            amountEdit.setText(currentContent.substring(0, currentContent.length() - 1));
                        } else {
                            // 没有问题, 把光标定位到单位前
                            amountEdit.setSelection(currentContent.length() - unitSuffix.length());

                            // 更新UI
                            try {
                                // A prefix that is not a number, or that overflows a long, throws.
                                // The amount is then reset to 0, which disables exchange.
                                long amount = Long.valueOf(currentContent.substring(0, currentContent.length() - unitSuffix.length()));
                                setAmount(amount);
                            } catch (Exception e) {
                                setAmount(0);
                            }
                        }
                    }
                }
            } else {
                // An empty field, reached by clearing the text or by reset, means amount 0 and a
                // disabled button.
                setAmount(0);
            }
        }
    };

    /**
     * The exchange button is enabled only when the amount is above 0 and no more than the balance.
     * With a balance of 500, an amount of 300 shows the balance in the normal colour and enables
     * the button; 0 shows the balance but disables it; 600 shows the insufficient message and
     * disables it. Before getView the views are null, so only selectedAmount changes.
     */
    private void setAmount(long amount) {
        this.selectedAmount = amount;
        if (this.selectedAmountText != null) {
            this.selectedAmountText.setText(Util.formatNumber2(amount));
        }

        if (this.balanceText != null) {
            if (CommonSetting.getInstance().getMoney() >= amount) {
                this.balanceText.setTextColor(ContextCompat.getColor(context, R.color.exchange_balance_normal));
                this.balanceText.setText(context.getString(R.string.exchange_balance, Util.formatNumber2(CommonSetting.getInstance().getMoney())));

                // 设置兑换按钮
                if (amount <= 0) {
                    this.exchangeButton.setEnabled(false);
                } else {
                    this.exchangeButton.setEnabled(true);
                }
            } else {
                this.balanceText.setTextColor(ContextCompat.getColor(context, R.color.exchange_balance_insufficient));
                this.balanceText.setText(context.getString(R.string.exchange_balance_insufficient));

                // 设置兑换按钮
                this.exchangeButton.setEnabled(false);
            }
        }
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public View getView() {
        // Views are built only on the first call and reused afterwards, so the typed amount
        // survives between shows until reset() is called.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.room_gold_exchange_pop, null);

            amountEdit = rootView.findViewById(R.id.amount_edit);
            amountEdit.addTextChangedListener(this.watcher);
            allButton = rootView.findViewById(R.id.all_btn);
            allButton.setOnClickListener(this::onAllClick);


            balanceText = rootView.findViewById(R.id.balance_text);

            option1Layout = rootView.findViewById(R.id.option_1);
            option1Layout.setOnClickListener(this::onOption1Click);
            option2Layout = rootView.findViewById(R.id.option_2);
            option2Layout.setOnClickListener(this::onOption2Click);
            option3Layout = rootView.findViewById(R.id.option_3);
            option3Layout.setOnClickListener(this::onOption3Click);

            titleText = rootView.findViewById(R.id.title_text);
            subtitleText = rootView.findViewById(R.id.subtitle_text);
            tipText = rootView.findViewById(R.id.tip_text);
            hintText = rootView.findViewById(R.id.hint_text);
            goldText = rootView.findViewById(R.id.gold_text);
            moneyText = rootView.findViewById(R.id.money_text);

            selectedAmountText = rootView.findViewById(R.id.selected_amount_text);

            exchangeButton = rootView.findViewById(R.id.exchange_btn);
            exchangeButton.setOnClickListener(this::onExchangeClick);
        }
        return rootView;
    }

    private void onAllClick(View v) {
        // Puts the bare balance digits in the field; the watcher then appends the suffix and sets
        // the amount to the full balance.
        this.amountEdit.setText(String.valueOf(CommonSetting.getInstance().getMoney()));
    }

    /**
     * Tapping the current option again clears selectedOption, and tapping another option switches
     * to it.
     */
    private void onOption1Click(View v) {
        if (selectedOption == 0) {
            selectedOption = -1;
        } else {
            selectedOption = 0;
        }

        applyOptionAmount();
    }

    private void onOption2Click(View v) {
        if (selectedOption == 1) {
            selectedOption = -1;
        } else {
            selectedOption = 1;
        }

        applyOptionAmount();
    }

    private void onOption3Click(View v) {
        if (selectedOption == 2) {
            selectedOption = -1;
        } else {
            selectedOption = 2;
        }
        applyOptionAmount();
    }

    /**
     * Deselecting (-1) leaves the field as it is, so the last preset amount stays entered. Presets
     * are written without the suffix, and the watcher adds it.
     */
    private void applyOptionAmount() {
        if (selectedOption == -1) {

        } else if (selectedOption == 0) {
            amountEdit.setText("1000");
        } else if (selectedOption == 1) {
            amountEdit.setText("10000");
        } else if (selectedOption == 2) {
            amountEdit.setText("100000");
        }
    }

    private void onExchangeClick(View v) {
        doExchange();
    }

    private void doExchange() {
        // The balance is read again here, so an amount that was valid when typed is not sent if
        // the balance has since dropped below it.
        if (selectedAmount <= 0 || selectedAmount > CommonSetting.getInstance().getMoney()) {
            return;
        }
        // The result comes back through onExchangeResult.
        HttpTaskManager.getInstance().submit(new ExchangeReq(context, selectedAmount, this::onExchangeResult));
    }

    private void onExchangeResult(ObjectValueParser objectValueParser) throws Exception {
        // Only success is handled; on failure the popup stays open and keeps the amount.
        if (objectValueParser.isSuccess()) {
            Util.showToastById(R.string.exchange_success);
            // The callback runs before the window closes.
            if (callback != null) callback.invoke();
            if (getPopWindow() != null) getPopWindow().dismiss();
        }
    }

    /**
     * Setting empty text already reaches setAmount(0) through the watcher. The explicit call also
     * covers the case where the views are not built yet and amountEdit is null.
     */
    public void reset() {
        selectedOption = -1;
        if (this.amountEdit != null) this.amountEdit.setText("");
        setAmount(0);
    }

    @Override
    public int getWidth() {
        // The window spans the full screen width at a fixed 266dp height.
        return Global.screenWidth;
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(266);
    }

    @Override
    public int getAnimStyle() {
        return R.style.PopBottomAnimation;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getPosition() {
        return 0;
    }
}
