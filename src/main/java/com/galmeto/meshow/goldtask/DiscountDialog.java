/*
 * Full-screen dialog for one discount box, identified by box id and round. Showing it requests the
 * box info, which fills the gift image, name and price, wires the buy button and starts a
 * per-second countdown. A buy first checks the locally stored balance, then submits the purchase.
 * Every dismissal stops the timer and broadcasts message -121 so the sign-in panel reloads.
 */
package com.galmeto.meshow.goldtask;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.BuyBoxReq;
import com.galmeto.meshow.room.sns.req.GetBoxInfoReq;
import com.galmeto.meshow.room.struct.BoxInfoBean;

public class DiscountDialog extends Dialog {
    private Context context;
    private int boxId;
    private int round;

    // UI 组件
    private ImageView giftImage;
    private TextView giftName;
    private TextView moneyText;
    private TextView buyButton;
    private TextView countdownText;

    // 倒计时
    private long remainingTime;
    /**
     * Counts down once per 0x1011 message. Unlike the panel's timer, it simply stops at zero with
     * no reload.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0x1011) {
                remainingTime--;
                updateCountdownText();
                if (remainingTime > 0) {
                    countdownHandler.sendEmptyMessageDelayed(0x1011, 1000);
                }
            }
        }
    };

    /**
     * Only stores the box id and round; views are built in onCreate.
     */
    public DiscountDialog(Context context, int boxId, int round) {
        super(context, R.style.discount_dialog_theme);
        this.context = context;
        this.boxId = boxId;
        this.round = round;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_discount, null);
        setContentView(view);
        setCancelable(true);
        // Back can close the dialog, but a tap outside cannot.
        setCanceledOnTouchOutside(false);

        // Stretches the window to fill the screen in both directions.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.discount_close).setOnClickListener(this::onCancelClick);
        giftImage = findViewById(R.id.discount_gift_image);
        giftName = findViewById(R.id.discount_gift_name);
        moneyText = findViewById(R.id.discount_money_text);
        buyButton = findViewById(R.id.discount_buy_button);
        countdownText = findViewById(R.id.discount_countdown_text);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so the views exist before the box request
        // is sent; each show fetches again.
        super.show();
        loadBoxInfo();
    }

    private void loadBoxInfo() {
        HttpTaskManager.getInstance().submit(new GetBoxInfoReq(context, boxId, round, this::onBoxInfoLoaded));
    }

    private void onBoxInfoLoaded(ObjectValueParser value) throws Exception {
        if(value.isSuccess()) {
            GlideUtil.loadImageWithId(context, Util.dpToPx2(75), ((BoxInfoBean) value.getValue()).giftUrl, giftImage);
            giftName.setText(((BoxInfoBean) value.getValue()).giftName);

            SpannableString ss = new SpannableString(Util.getStringWithArgs(R.string.discount_gift_money, ((BoxInfoBean) value.getValue()).giftMoney));
            // Draws the last five characters of the formatted price at 12dp, which requires that
            // string to have at least five characters.
            ss.setSpan(new AbsoluteSizeSpan(12, true), ss.length() - 5, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            moneyText.setText(ss);

            // The listener captures this reply, so a purchase uses the price from the latest load.
            buyButton.setOnClickListener(v -> onBuyClick(value, v));

            // Clears any earlier tick before restarting, so a reload never runs two timers.
            countdownHandler.removeCallbacksAndMessages(null);
            // Milliseconds to whole seconds, truncated.
            remainingTime = (((BoxInfoBean) value.getValue()).overTime / 1000);
            updateCountdownText();
            countdownHandler.sendEmptyMessageDelayed(0x1011, 1000);

        }
    }

    private void onBuyClick(ObjectValueParser value, View v) {
        BoxInfoBean info = (BoxInfoBean) value.getValue();
        long giftPrice = info.giftMoney;
        checkAndBuy(giftPrice);
    }

    private void checkAndBuy(long giftPrice) {
        // Compares with the locally stored balance. When the price exceeds it, the dialog shows a
        // toast and closes without any purchase request.
        long myMoney = CommonSetting.getInstance().getMoney();
        if (giftPrice > myMoney) {
            Util.showToastById(R.string.discount_money_not_enough);
            dismiss();
            return;
        }
        HttpTaskManager.getInstance().submit(new BuyBoxReq(context, boxId, round, this::onBuyResult));
    }

    /**
     * The dialog closes whether or not the purchase succeeded; only success shows a toast.
     */
    private void onBuyResult(ObjectValueParser value) throws Exception {
        if(value.isSuccess()){
            Util.showToastById(R.string.discount_buy_success);
        }
        dismiss();
    }

    private void updateCountdownText() {
        countdownText.setText(formatCountdown(remainingTime));
    }

    public static String formatCountdown(long seconds) {
        if (seconds < 0) seconds = 0;
        long s = seconds % 60;
        long m = seconds / 60 % 60;
        long h = seconds / 3600 % 24;
        long d = seconds / 3600 / 24;
        return Util.getStringWithArgs(R.string.discount_countdown_format, d, h, m, s);
    }

    private void cleanup() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        // Broadcasts mode -121, which DiscountControl.onResult turns into a sign-info reload.
        HttpMessageDump.getInstance().sendNow(-121, new Long[]{-1L});
        Log.logDoTaskMsgIn("DiscountDialog", "onDismiss");
    }

    @Override
    public void dismiss() {
        cleanup();
        super.dismiss();
    }
}
