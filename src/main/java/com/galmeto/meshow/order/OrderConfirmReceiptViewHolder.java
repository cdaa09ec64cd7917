/*
 * Fills an order row for the confirm-receipt state on top of what BaseOrderViewHolder.bind sets.
 * The status text depends on viewType and settleStatus, and bind hides the primary button. Extra
 * lines appear only for viewType 2 (consignee and commission) or viewType 3 (shop nickname and add
 * time). Both action hooks are empty, so this row adds no button behaviour of its own.
 */
package com.galmeto.meshow.order;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;

public class OrderConfirmReceiptViewHolder extends BaseOrderViewHolder {

    public OrderConfirmReceiptViewHolder(View itemView,
                                         int viewType, boolean isMain,
                                         BaseOrderViewHoderCallback callback) {
        super(itemView, viewType, isMain, callback);
    }

    @Override
    public void bind(OrderInfo orderInfo, int type) {
        super.bind(orderInfo, type);
        // 设置文本
        if (viewType == 3) {
            if (orderInfo != null && orderInfo.settleStatus == 2) {
                statusText.setText(Util.getStringRes(R.string.order_settle_done));
            } else {
                statusText.setText(Util.getStringRes(R.string.order_settle_pending));
            }
        } else {
            statusText.setText(Util.getStringRes(R.string.order_finished));
        }
        payLabel.setText(Util.getStringRes(R.string.order_amount_label));
        // 隐藏按钮
        primaryButton.setVisibility(View.GONE);
        // Status, label and button are set before this return, so a null order still gets them.
        // The type-specific lines below need the order's fields.
        if (orderInfo == null) return;
        if (viewType == 2) {
            if (!TextUtils.isEmpty(orderInfo.consigneeName)) {
                // 显示收货人姓名
                tagText.setText(Util.getStringWithArgs(R.string.order_consignee, orderInfo.consigneeName));
                tagText.setVisibility(View.VISIBLE);
            }
            // 显示佣金
            if (orderInfo.products != null && orderInfo.products.size() > 0 && orderInfo.products.get(0) != null && orderInfo.products.get(0).distributorCommissionAmount >= 0) {
                long commissionFee = orderInfo.products.get(0).distributorCommissionAmount;
                // orderType 4 shows the commission whatever type is. orderTypes 9 and 10 show it
                // only when type is 2, with 10 using a different string. Any other combination
                // leaves hiddenText untouched.
                if (orderInfo.orderType == 4) {
                    hiddenText.setVisibility(View.VISIBLE);
                    String formattedCommission = String.format("%.2f", commissionFee / 100.0);
                    hiddenText.setText(Util.getStringWithArgs(R.string.order_commission, "\u00A5" + formattedCommission));
                } else {
                    if (type == 2) {
                        if (orderInfo.orderType == 9) {
                            hiddenText.setVisibility(View.VISIBLE);
                            String formattedCommission = String.format("%.2f", commissionFee / 100.0);
                            hiddenText.setText(Util.getStringWithArgs(R.string.order_commission, "\u00A5" + formattedCommission));
                        }else if (orderInfo.orderType == 10) {
                            hiddenText.setVisibility(View.VISIBLE);
                            String formattedCommission = String.format("%.2f", commissionFee / 100.0);
                            hiddenText.setText(Util.getStringWithArgs(R.string.order_commission_other, "\u00A5" + formattedCommission));
                        }
                    }
                }
            }
        } else if (viewType == 3) {
            if (!TextUtils.isEmpty(orderInfo.ownShopNickname)) {
                // 店铺昵称
                dateText.setText(Util.getStringWithArgs(R.string.order_shop_nickname, orderInfo.ownShopNickname));
                dateText.setVisibility(View.VISIBLE);
            }
            // The add time is shown only when it is positive, formatted by Util.formatDateTime2.
            if(orderInfo.addTime>0){
                // 添加时间
                statusLabel.setText(Util.getStringWithArgs(R.string.order_add_time, Util.formatDateTime2(orderInfo.addTime)));
                statusLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPrimaryAction() {

    }

    @Override
    protected void onSecondaryAction() {

    }

}
