/*
 * Fills one order row for an order whose refund has succeeded, after the base class's bind has
 * run. The status text comes from viewType and settleStatus. The refund amount is shown in yuan
 * with a larger integer part, and the primary button opens the refund detail screen. For viewType
 * 2 the row may add a consignee tag and a commission line taken from the first product. For
 * viewType 3 it may add a source-shop line and the order time, and the secondary action does
 * nothing.
 */
package com.galmeto.meshow.order;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;

public class OrderRefundSuccessViewHolder extends BaseOrderViewHolder {
    public OrderRefundSuccessViewHolder(View itemView, int type, boolean merchantRole,
                                        BaseOrderViewHoderCallback callback) {
        super(itemView, type, merchantRole, callback);
    }

    @Override
    public void bind(OrderInfo orderInfo, int pageRole) {
        super.bind(orderInfo, pageRole);
        // viewType 3 shows settlement state instead: settleStatus 2 reads as transferred and any
        // other value as still transferring, while every other view type shows the refund-success
        // text.
        if(viewType==3){
            if (orderInfo.settleStatus==2) {
                statusText.setText(Util.getStringRes(R.string.order_transfer_success));
            }else{
                statusText.setText(Util.getStringRes(R.string.order_transferring));
            }
        }else{
            statusText.setText(Util.getStringRes(R.string.order_refund_success2));
        }

        payLabel.setText(Util.getStringRes(R.string.order_refund_money));

        // refundMoney is in cents, so 1234 becomes 12.34 and the text "¥12.34". orderInfo is read
        // here without a null check, so bind needs a non-null order.
        String price = "¥" + String.format("%.2f", (double) orderInfo.refundMoney / 100);
        SpannableStringBuilder ssb = new SpannableStringBuilder(price);
        // The last three characters (".34" in the example) are drawn at 12dp and everything before
        // them ("¥12") at 18dp. The split holds because %.2f always yields exactly two decimals
        // after a one-character separator.
        ssb.setSpan(new AbsoluteSizeSpan(Util.dpToPx2(18)), 0, price.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(Util.dpToPx2(12)), price.length() - 3, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        payMoneyText.setText(ssb);

        primaryButton.setBackgroundResource(R.drawable.order_detail_btn_bg);
        primaryButton.setTextColor(ContextCompat.getColor(Util.getAppContext(), R.color.order_detail_btn_text));
        primaryButton.setText(Util.getStringRes(R.string.order_refund_detail));
        primaryButton.setVisibility(View.VISIBLE);
        // Only viewType 2 and 3 add extra lines; other view types stop after setting the button.
        if (viewType == 2) {
            if (!TextUtils.isEmpty(orderInfo.consigneeName)) {
                tagText.setText(Util.getStringWithArgs(R.string.in_other_store, orderInfo.consigneeName));
                tagText.setVisibility(View.VISIBLE);
            }

            // Commission is read from the first product only, in cents, and a negative amount
            // shows no line.
            if (orderInfo.products != null && orderInfo.products.size() > 0) {
                ProductInfo productInfo = orderInfo.products.get(0);
                if (productInfo != null) {
                    long commission = productInfo.distributorCommissionAmount;
                    if (commission >= 0) {
                        // orderType 4 shows the earned commission whatever pageRole is, while
                        // orderType 9 (earned text) and 10 (wait-commission text) show only when
                        // pageRole is 2. For example, 250 cents appears as ¥2.50.
                        if(orderInfo.orderType==4){
                            hiddenText.setVisibility(View.VISIBLE);
                            hiddenText.setText(Util.getStringWithArgs(R.string.distributor_commission,"¥" + String.format("%.2f", (double) commission / 100)));
                        }else if (pageRole == 2) {
                            if(orderInfo.orderType==9){
                                hiddenText.setVisibility(View.VISIBLE);
                                hiddenText.setText(Util.getStringWithArgs(R.string.distributor_commission,"¥" + String.format("%.2f", (double) commission / 100)));
                            }else if(orderInfo.orderType==10){
                                hiddenText.setVisibility(View.VISIBLE);
                                hiddenText.setText(Util.getStringWithArgs(R.string.distributor_wait_commission,"¥" + String.format("%.2f", (double) commission / 100)));
                            }
                        }
                    }
                }
            }
        }else if (viewType == 3) {
            // The source-shop line appears only for a non-empty nickname, and the order time only
            // when addTime is positive.
            if (!TextUtils.isEmpty(orderInfo.ownShopNickname)) {
                dateText.setText(Util.getStringWithArgs(R.string.distribute_from,orderInfo.ownShopNickname));
                dateText.setVisibility(View.VISIBLE);
            }
            if(orderInfo.addTime>0){
                statusLabel.setText(Util.getStringWithArgs(R.string.put_order_time,Util.formatDateTime2(orderInfo.addTime)));
                statusLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPrimaryAction() {
        // The detail screen gets the bound order and viewType. It is started from the top
        // activity, so the result for request code 101 returns to that activity.
        Intent intent = new Intent(Util.getAppContext(), OrderRefundActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("type", viewType);
        KKCommonApplication.getInstance().getTopActivity(act->act.startActivityForResult(intent,101));
    }

    @Override
    protected void onSecondaryAction() {

    }
}
