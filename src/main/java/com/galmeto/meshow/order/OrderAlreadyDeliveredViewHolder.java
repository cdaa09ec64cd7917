/*
 * Binds an order row for a delivered order and handles its receive action. bind sets the status
 * and payment labels by viewType. The confirm-receive button and logistics link appear only for
 * viewType 1. viewType 2 adds consignee and commission text, and viewType 3 adds the shop nickname
 * and the add time. The primary button shows a confirmation dialog on the top activity. Confirming
 * posts ReceiveOrderReq, and on success the callback gets onStatusAction with status 4.
 */
package com.galmeto.meshow.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.ReceiveOrderReq;
import com.galmeto.meshow.room.struct.OrderInfo;

import java.util.ArrayList;

public class OrderAlreadyDeliveredViewHolder extends BaseOrderViewHolder {

    public OrderAlreadyDeliveredViewHolder(View itemView, int viewType, boolean isAllOrder, BaseOrderViewHoderCallback callback) {
        super(itemView, viewType, isAllOrder, callback);
    }

    @Override
    public void bind(OrderInfo info, int listType) {
        super.bind(info, listType);
        // For viewType 3 the text also depends on settleStatus: 2 shows the settled string, and
        // any other value shows the delivered-but-unsettled one.
        if (viewType == 3) {
            if (info.settleStatus == 2) {
                statusText.setText(Util.getStringRes(R.string.order_status_settled));
            } else {
                statusText.setText(Util.getStringRes(R.string.order_status_delivered_unsettled));
            }
        } else {
            statusText.setText(Util.getStringRes(R.string.order_status_delivered));
        }
        payLabel.setText(Util.getStringRes(R.string.order_pay_label_paid));

        if (viewType == 1) {
            primaryButton.setText(Util.getStringRes(R.string.order_confirm_receive));
            primaryButton.setVisibility(View.VISIBLE);
            actionLabel.setVisibility(View.VISIBLE);
            // The lambda captures info, so the logistics screen opens for the order bound at that
            // time.
            actionLabel.setOnClickListener(v -> openLogistics(info, v));
        } else {
            primaryButton.setVisibility(View.GONE);
            actionLabel.setVisibility(View.GONE);
        }

        if (info == null) {
            return;
        }

        if (viewType == 2) {
            if (!TextUtils.isEmpty(info.consigneeName)) {
                tagText.setText(Util.formatStringRes(R.string.order_consignee_format, info.consigneeName));
                tagText.setVisibility(View.VISIBLE);
            }
            // Commission comes from the first product only. It shows for orderType 4 in any list,
            // and for orderType 9 or 10 only when listType is 2, with 10 using another format
            // string. A negative amount shows nothing.
            ArrayList<ProductInfo> products = info.products;
            if (products != null && products.size() > 0) {
                ProductInfo productInfo = info.products.get(0);
                if (productInfo != null && productInfo.distributorCommissionAmount >= 0L) {
                    if (info.orderType == 4) {
                        hiddenText.setVisibility(View.VISIBLE);
                        // The amount is in hundredths and printed with two decimals, so 1250
                        // becomes "¥12.50".
                        hiddenText.setText(Util.formatStringRes(R.string.order_commission_format, "¥" + String.format("%.2f", productInfo.distributorCommissionAmount / 100.0)));
                    } else if (listType == 2) {
                        if (info.orderType == 9) {
                            hiddenText.setVisibility(View.VISIBLE);
                            hiddenText.setText(Util.formatStringRes(R.string.order_commission_format, "¥" + String.format("%.2f", productInfo.distributorCommissionAmount / 100.0)));
                        } else if (info.orderType == 10) {
                            hiddenText.setVisibility(View.VISIBLE);
                            hiddenText.setText(Util.formatStringRes(R.string.order_commission_format_other, "¥" + String.format("%.2f", productInfo.distributorCommissionAmount / 100.0)));
                        }
                    }
                }
            }
        } else if (viewType == 3) {
            if (!TextUtils.isEmpty(info.ownShopNickname)) {
                dateText.setText(Util.formatStringRes(R.string.order_shop_nickname_format, info.ownShopNickname));
                dateText.setVisibility(View.VISIBLE);
            }
            // An addTime of 0 or less leaves statusLabel unchanged.
            if (info.addTime > 0) {
                statusLabel.setText(Util.formatStringRes(R.string.order_add_time_format, Util.formatTime(info.addTime)));
                statusLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPrimaryAction() {
        // Only viewType 1 shows the primary button, so it is the only case that acts. An empty
        // orderNo is ignored.
        if (viewType == 1) {
            if (!TextUtils.isEmpty(orderInfo.orderNo)) {
                showReceiveConfirm(orderInfo.orderNo);
            }
        }
    }

    @Override
    protected void onSecondaryAction() {
        // 已到达：无操作
    }

    private void openLogistics(OrderInfo info, View v) {
        Intent intent = new Intent(this.contentLayout.getContext(), OrderLogisticsActivity.class);
        // Long.valueOf throws NumberFormatException unless orderNo is a decimal long.
        intent.putExtra("intent_bill", Long.valueOf(info.orderNo));
        this.contentLayout.getContext().startActivity(intent);
    }

    /**
     * The dialog is built with the Activity that getTopActivity passes back, not with the item
     * view's context.
     */
    private void showReceiveConfirm(String orderNo) {
        KKCommonApplication.getInstance().getTopActivity(activity -> {
            showConfirmDialog(orderNo, activity);
        });
    }

    private void showConfirmDialog(String orderNo, Activity topActivity) {
        // The positive button starts receiveOrder. The neutral button only carries the cancel
        // text, with no listener set here.
        new KKDialog.Builder(topActivity).setMessage(ResourceUtil.getStringById(R.string.order_confirm_receive_message))
                .setPositiveButton(Util.getStringRes(R.string.order_confirm_receive_ok),
                        dlg -> receiveOrder(orderNo, dlg)).setNeutralButton(R.string.order_receive_dialog_cancel).create2().show();
    }

    /**
     * An empty orderNo sends nothing. Otherwise the request uses the application context and
     * passes the same orderNo on to onReceiveResult.
     */
    private void receiveOrder(String orderNo, KKDialog dlg) {
        if (!TextUtils.isEmpty(orderNo)) {
            HttpTaskManager.getInstance().submit(
                    new ReceiveOrderReq(Util.getAppContext(), orderNo, result -> onReceiveResult(orderNo, result)));
        }
    }

    /**
     * A failed reply is silent. Success shows a toast and, when a callback exists, reports status
     * 4 for the order.
     */
    private void onReceiveResult(String orderNo, RcParser result) throws Exception {
        if (result.isSuccess()) {
            Util.showToastById(R.string.order_receive_success);
            if (callback != null) {
                callback.onStatusAction(orderNo, 4);
            }
        }
    }
}
