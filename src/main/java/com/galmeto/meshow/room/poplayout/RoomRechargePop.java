/*
 * Runs the selection logic of a full-screen room recharge pop, where one amount option and one
 * payment method are selected at a time and their view tags drive everything else. Each amount
 * option view carries an Integer count tag, and each payment view carries a Payment tag. Picking a
 * payment reprices every option as count times payment.amount; picking an amount enables or
 * disables balance payment and the confirm button. onClick routes view ids to these selectors. On
 * confirm, it checks login, amount and payment before starting one of two payment activities found
 * by class name.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.payment.Payment;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.reqtask.ExchangeNewGiftReq;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.OtherAppInstallChecker;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.math.BigDecimal;

/**
 * 房间充值弹窗
 */
public class RoomRechargePop extends BaseFullPopWindow implements View.OnClickListener {

    private static final String
            TAG = RoomRechargePop.class.getSimpleName();

    /**
     * 房间ID
     */
    private long roomId;

    private boolean isLandscape;

    protected Context context;

    private TextView payButton;

    private View selectedAmountView;
    private View selectedPaymentView;
    /**
     * Parallel to amountOptionViews: priceViews[i] shows the price of amountOptionViews[i].
     */
    private TextView[] priceViews;
    /**
     * onClick indexes this array from 0 to 6, so it must hold at least seven entries; null entries
     * are skipped when repricing.
     */
    protected View[] amountOptionViews;
    /**
     * Payment method selected instead of balancePayView when the balance cannot cover the chosen
     * amount.
     */
    private View fallbackPaymentView;
    private View balancePayView;
    private View confirmButton;

    @Override
    public String getActionTag() {
        return null;
    }

    /**
     * Compares the balance view's Payment.payType with the amount count. For example, payType 50
     * with amount 30 enables balance payment and shows the enabled icon, while amount 100 disables
     * it. A missing Payment tag is handled like an insufficient balance.
     */
    private void updateBalanceState(long amount) {
        Payment payment = (Payment) balancePayView.getTag();
        if (payment != null && payment.payType >= amount) {
            balancePayView.setEnabled(true);
            payButton.setEnabled(true);
            payButton.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawableById(R.drawable.balance_pay_enabled), null, null, null);
        } else {
            balancePayView.setEnabled(false);
            payButton.setEnabled(false);
            payButton.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawableById(R.drawable.balance_pay_disabled), null, null, null);
            // A disabled method must not stay selected, so the selection moves to
            // fallbackPaymentView, which also reprices the options.
            if (selectedPaymentView == balancePayView) selectPaymentMethod(fallbackPaymentView);
        }
    }

    private void selectPaymentMethod(View clickedView) {
        // Clicking the view that is already selected skips the highlight change but still reprices
        // below.
        if (selectedPaymentView != clickedView) {
            if (selectedPaymentView != null) {
                selectedPaymentView.setSelected(false);
            }
            selectedPaymentView = clickedView;
            selectedPaymentView.setSelected(true);
        }
        Payment payment = (Payment) clickedView.getTag();
        // A view without a Payment tag only changes the highlight; the prices keep their last
        // values.
        if (payment == null) return;
        for (int i = 0; i < amountOptionViews.length; ++i) {
            if (amountOptionViews[i] == null) continue;
            Integer it = (Integer) amountOptionViews[i].getTag();
            // Options tagged 0 keep whatever price text they already show.
            if (it == 0) continue;
            // Example: count 6 with payment.amount 1000 gives formatMoney(6000), shown as 6千
            // followed by the currency unit.
            priceViews[i].setText(formatMoney(it * payment.amount) + ResourceUtil.getStringById(R.string.currency_unit));
        }
    }

    private void selectAmount(View clickedView) {
        // Only a change of selection updates the balance state and the confirm button; clicking
        // the selected option again does nothing.
        if (selectedAmountView != clickedView) {
            if (selectedAmountView != null) {
                selectedAmountView.setSelected(false);
            }
            selectedAmountView = clickedView;
            selectedAmountView.setSelected(true);
            Integer clickedCount = (Integer) clickedView.getTag();
            updateBalanceState(clickedCount);
            // A count of 0 or less leaves the confirm button disabled.
            confirmButton.setEnabled(clickedCount > 0);
        }
    }

    /**
     * 跳转支付宝充值页面
     *
     * @param orderType  兑换比例
     * @param coinAmount 充值金额
     */
    public void startAlipay(long coinAmount, int orderType) {
        // The activity is looked up by class name; if the class is absent, the
        // ClassNotFoundException is caught and nothing starts.
        try {
            Class<?> alipayClz = Class.forName("com.galmeto.fillmoney.AlipayActivity");
            Intent intent = new Intent(context, alipayClz);
            intent.putExtra("PaymentMethods.roomid", roomId);
            // Example: coinAmount 6 with orderType 1000 sends money 600 and xiubi 6000. The result
            // comes back to the activity with request code 10.
            intent.putExtra("money", (long) coinAmount * 100);
            intent.putExtra("xiubi", (long) coinAmount * orderType);
            ((Activity) context).startActivityForResult(intent, 10);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * 跳转微信支付页面
     */
    public void startWxPay(long coinAmount, int orderType) {

        // No payment screen opens when isWxInstalled returns false.
        if (!isWxInstalled()) {
            return;
        }
        try {
            Class<?> alipayClz = Class.forName("com.galmeto.meshow.wxapi.WXPayEntryActivity");
            Intent intent = new Intent(context, alipayClz);
            intent.putExtra("PaymentMethods.roomid", roomId);
            // Same extras as startAlipay; the result comes back with request code 12.
            intent.putExtra("money", (long) coinAmount * 100);
            intent.putExtra("xiubi", (long) coinAmount * orderType);
            ((Activity) context).startActivityForResult(intent, 12);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Shortens a count with Chinese unit suffixes: 5000 gives 5千, 1234 stays 1234, 20000 gives 2万,
     * 12345 gives 1.2万 and 150000000 gives 1.5亿. Values that are not exact multiples are divided
     * as a float and rounded half up to one decimal.
     */
    protected String formatMoney(long money) {
        // Below 10000, only exact thousands get a suffix.
        if (money >= 0 && money < 10000) {
            if (money % 1000 == 0) {
                return money / 1000 + "千";
            } else {
                return String.valueOf(money);
            }
        } else if (money < 100000000) {
            if (money % 10000 == 0) {
                return money / 10000 + "万";
            } else {
                // Example: 15000 divides to 1.5, which prints as 1.5万.
                return new BigDecimal((float) money / 10000).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "万";
            }
        } else if (money >= 100000000) {
            if (money % 100000000 == 0) {
                return money / 100000000 + "亿";
            } else {
                return new BigDecimal((float) money / 100000000).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "亿";
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Opens the same protocol page that PayProtocolClickSpan opens.
        if (id == R.id.pay_protocol) {
            // 打开支付协议
            new WebViewBuilder()
                    .setContext(context)
                    .setUrl(MeshowServerConfig.PAY_PROTOCOL.getUrl())
                    .setTitle(ResourceUtil.getStringById(R.string.pay_protocol_title))
                    .open();
        } else if (id == R.id.recharge_amount_6) {
            // Each amount button selects the option view with the matching index.
            selectAmount(amountOptionViews[6]);
        } else if (id == R.id.recharge_amount_0) {
            selectAmount(amountOptionViews[0]);
        } else if (id == R.id.recharge_amount_1) {
            selectAmount(amountOptionViews[1]);
        } else if (id == R.id.recharge_amount_2) {
            selectAmount(amountOptionViews[2]);
        } else if (id == R.id.recharge_amount_3) {
            selectAmount(amountOptionViews[3]);
        } else if (id == R.id.recharge_amount_4) {
            selectAmount(amountOptionViews[4]);
        } else if (id == R.id.recharge_amount_5) {
            selectAmount(amountOptionViews[5]);
        } else if (id == R.id.more_payment_methods) {
            if (isLandscape) {
                Util.openPaymentMethods(context, roomId);
            } else {
                Util.startPaymentMethods(context, roomId);
            }
        } else if (id == R.id.fallback_payment) {
            selectPaymentMethod(fallbackPaymentView);
        } else if (id == R.id.balance_payment) {
            selectPaymentMethod(balancePayView);
        } else if (id == R.id.confirm_recharge) {
            // Users who must log in are sent to openRoomDefault instead of paying.
            if (CommonSetting.getInstance().isNeedLogin()) {
                Util.openRoomDefault(context);
            } else {
                // The selected option's Integer count must be positive, otherwise a toast asks the
                // user to pick an amount.
                if ((Integer) selectedAmountView.getTag() <= 0) {
                    Util.showToastById(R.string.select_recharge_amount);
                    return;
                }
                // 根据支付方式启动对应支付页面
                Payment payment = (Payment) selectedPaymentView.getTag();
                // A payment view without a Payment tag cannot be charged, so the error is logged
                // and nothing starts.
                if (payment == null) {
                    Log.logError(TAG, "payment is null!!");
                    return;
                }

                // payment.coins picks the screen: 2 starts startAlipay and 22 starts startWxPay,
                // each passing payment.amount as orderType. Any other value does nothing.
                if (payment.coins == 2) {
                    startAlipay((Integer) selectedAmountView.getTag(), payment.amount);
                    return;
                }

                if (payment.coins == 22) {
                    startWxPay((Integer) selectedAmountView.getTag(), payment.amount);
                    return;
                }
            }
        }
    }

    protected RoomRechargePop() {
        super(null);
    }

    /**
     * 检查微信是否存在
     *
     * @return true 微信已安装
     */
    public boolean isWxInstalled() {
        // Delegates the check to OtherAppInstallChecker using this pop's context.
        return OtherAppInstallChecker.INSTANCE.isWeChatSupportedOrPrompt(context);
    }

    /**
     * 充值列表的item间距.
     * 第一个item左侧留出间距
     */
    static class FirstItemInsetDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only adapter position 0 gets a 5dp left inset; every other item gets zero offsets.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(Util.dpToPx2(5.0F), 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }

    }

    /**
     * 支付协议富文本点击效果
     */
    static class PayProtocolClickSpan extends ClickableSpan {

        /**
         * Must be set before the span is clicked, because onClick reads owner.context.
         */
        RoomRechargePop owner;

        @Override
        public void onClick(View widget) {
            new WebViewBuilder()
                    .setContext(owner.context)
                    .setUrl(MeshowServerConfig.PAY_PROTOCOL.getUrl())
                    .setTitle(ResourceUtil.getStringById(R.string.pay_protocol_title))
                    .open();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The link is drawn in the pay_protocol_link colour with no underline.
            ds.setColor(ResourceUtil.getColorById(R.color.pay_protocol_link));
            ds.setUnderlineText(false);
        }
    }

    /**
     * ExchangeNewGiftReq whose isRepeatable always returns true; its constructor passes null for
     * both parent arguments.
     */
    static class RepeatableExchangeNewGiftReq extends ExchangeNewGiftReq {
        @Override
        public boolean isRepeatable() {
            return true;
        }

        protected RepeatableExchangeNewGiftReq() {
            super(null, null);
        }
    }
}
