/*
 * Renders an order row in the pending style, building on the shared binding in
 * BaseOrderViewHolder. bind first sets the status text, the pay label and a visible refund-detail
 * primary button for every order. It then adds lines that depend on viewType, the display mode the
 * adapter passes in: consignee and commission for mode 2, shop nickname and add time for mode 3.
 * The primary button opens OrderRefundActivity from the current top activity, and the secondary
 * action does nothing.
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

import java.util.ArrayList;

public class OrderPendingViewHolder extends BaseOrderViewHolder
{

    public OrderPendingViewHolder(View itemView, int type, boolean clickable, BaseOrderViewHoderCallback callback)
    {
        super(itemView, type, clickable, callback);
    }

    @Override
    public void bind(OrderInfo orderInfo, int orderState)
    {
        super.bind(orderInfo, orderState);
        // In mode 3 the status reads as settlement: settleStatus 2 shows as settled, while any
        // other value, or a null order, shows as unsettled.
        if (viewType == 3)
        {
            if (orderInfo != null && orderInfo.settleStatus == 2)
            {
                statusText.setText(Util.getStringRes(R.string.order_status_settled));
            } else
            {
                statusText.setText(Util.getStringRes(R.string.order_status_unsettled));
            }
        } else
        {
            statusText.setText(Util.getStringRes(R.string.order_status_pending));
        }
        payLabel.setText(Util.getStringRes(R.string.order_pending_pay_label));
        primaryButton.setBackgroundResource(R.drawable.order_primary_button_bg);
        primaryButton.setTextColor(ContextCompat.getColor(Util.getAppContext(), R.color.order_primary_button_text));
        primaryButton.setText(Util.getStringRes(R.string.order_refund_detail));
        primaryButton.setVisibility(View.VISIBLE);
        // The button setup above runs even for a null order, but the row details below read fields
        // of the order, so the method stops here.
        if (orderInfo == null)
        {
            return;
        }


        if (viewType == 2)
        {
            if (!TextUtils.isEmpty(orderInfo.consigneeName))
            {
                tagText.setText(Util.getFormatString(R.string.order_consignee_format, orderInfo.consigneeName));
                tagText.setVisibility(View.VISIBLE);
            }

            ArrayList<ProductInfo> products = orderInfo.products;
            // Only the first product's commission is used, and a negative amount leaves the
            // commission line untouched.
            if (products !=null && products.size() > 0)
            {
                ProductInfo productInfo = orderInfo.products.get(0);
                if (orderInfo.products.get(0) != null && productInfo.distributorCommissionAmount >= 0)
                {
                    // Commission amounts are stored in cents
                    if (orderInfo.orderType == 4)
                    {
                        hiddenText.setVisibility(View.VISIBLE);
                        hiddenText.setText(Util.getFormatString(R.string.order_commission_format, "\u00a5" + String.format("%.2f", (double) productInfo.distributorCommissionAmount / 100)));
                    } else if (orderState == 2)
                    {
                        if (orderInfo.orderType == 9)
                        {
                            hiddenText.setVisibility(View.VISIBLE);
                            hiddenText.setText(Util.getFormatString(R.string.order_commission_format, "\u00a5" + String.format("%.2f", (double) productInfo.distributorCommissionAmount / 100)));
                        } else if (orderInfo.orderType == 10)
                        {
                            hiddenText.setVisibility(View.VISIBLE);
                            hiddenText.setText(Util.getFormatString(R.string.order_member_commission_format, "\u00a5" + String.format("%.2f", (double) productInfo.distributorCommissionAmount / 100)));
                        }
                    }
                }
            }
        } else if (viewType == 3)
        {
            if (!TextUtils.isEmpty(orderInfo.ownShopNickname))
            {
                dateText.setText(Util.getFormatString(R.string.order_shop_nickname_format, orderInfo.ownShopNickname));
                dateText.setVisibility(View.VISIBLE);
            }
            // An addTime of 0 or less counts as unset and leaves the time line as it was.
            if (orderInfo.addTime > 0)
            {
                statusLabel.setText(Util.getFormatString(R.string.order_add_time_format, Util.formatDateTime2(orderInfo.addTime)));
                statusLabel.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void onPrimaryAction()
    {
        // The order and display mode go out as "orderInfo" and "type". OrderRefundActivity reads
        // "type" as its action type, so mode 1 offers the contact menu and mode 2 the
        // contact-buyer action.
        Intent to = new Intent(Util.getAppContext(), OrderRefundActivity.class);
        to.putExtra("orderInfo", orderInfo);
        to.putExtra("type", viewType);
        // The activity is started for a result from whichever activity is on top, so the result
        // with request code 101 is delivered to that activity and not to this holder.
        KKCommonApplication.getInstance().getTopActivity((activity)->{
            activity.startActivityForResult(to, 101);
        });
    }

    @Override
    protected void onSecondaryAction()
    {

    }
}
