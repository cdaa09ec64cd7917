/*
 * Fills one order row for an order in refund, after the base class's bind. It uses the same status
 * choice, refund-detail button and viewType 2/3 extra lines as the refund-success row, but labels
 * the amount as the goods total and sets no amount text itself. Unlike that row it accepts a null
 * order: the status and button are still set, and it returns before any order field is read.
 */
package com.galmeto.meshow.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;

public class OrderRefundViewHolder extends BaseOrderViewHolder {
    public OrderRefundViewHolder(View itemView, int type, boolean isMerchantRole, BaseOrderViewHoderCallback callback) {
        super(itemView, type, isMerchantRole, callback);
    }

    @Override
    public void bind(OrderInfo orderInfo, int pageRole) {
        super.bind(orderInfo, pageRole);
        if(viewType==3){
            // A null order falls through to the transferring text, since its settleStatus cannot
            // be read.
            if (orderInfo != null && orderInfo.settleStatus==2) {
                statusText.setText(Util.getStringRes(R.string.order_transfer_success));
            }else{
                statusText.setText(Util.getStringRes(R.string.order_transferring));
            }
        }else{
            statusText.setText(Util.getStringRes(R.string.order_refunded2));
        }

        payLabel.setText(Util.getStringRes(R.string.kk_total_goods_mony));

        primaryButton.setBackgroundResource(R.drawable.order_detail_btn_bg);
        primaryButton.setTextColor(ContextCompat.getColor(Util.getAppContext(), R.color.order_detail_btn_text));
        primaryButton.setText(Util.getStringRes(R.string.order_refund_detail));
        primaryButton.setVisibility(View.VISIBLE);

        // Status, label and button are set before this check, so a null order still gets a status
        // line and a visible button.
        if(orderInfo==null){
            return;
        }

        if (viewType == 2) {

            if (!TextUtils.isEmpty(orderInfo.consigneeName)) {
                tagText.setText(Util.getStringWithArgs(R.string.in_other_store, orderInfo.consigneeName));
                tagText.setVisibility(View.VISIBLE);
            }

            // Commission comes from the first product, in cents, and a negative amount shows
            // nothing. orderType 4 always shows it, while types 9 and 10 show it only when
            // pageRole is 2; 250 cents becomes ¥2.50.
            if (orderInfo.products != null && orderInfo.products.size() > 0) {
                ProductInfo productInfo = orderInfo.products.get(0);
                if (productInfo != null) {
                    long commission = productInfo.distributorCommissionAmount;
                    if (commission >= 0) {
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
            // Source-shop and order-time lines appear only for a non-empty nickname and a positive
            // addTime.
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
        // The detail screen gets the order and viewType and is started from the top activity with
        // request code 101, so the result returns there.
        Intent intent = new Intent(Util.getAppContext(), OrderRefundActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("type", viewType);
        KKCommonApplication.getInstance().getTopActivity(act->act.startActivityForResult(intent,101));
    }

    @Override
    protected void onSecondaryAction() {

    }
}
