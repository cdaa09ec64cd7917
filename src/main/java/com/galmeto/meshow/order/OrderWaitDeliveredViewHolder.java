/*
 * Renders one order row in the awaiting-shipment state. bind first lets the base holder run, then
 * fills the inherited status, pay label, primary button and extra text views according to viewType
 * and the order's fields. onPrimaryAction reads the inherited orderInfo field and does one of two
 * things: it hands the order number to the callback, or it opens a cancel screen on the top
 * activity.
 */
package com.galmeto.meshow.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;

import java.util.ArrayList;

/**
 * 待发货订单
 */
public class OrderWaitDeliveredViewHolder extends BaseOrderViewHolder {

    /**
     * Passes every argument to the base holder, which supplies the viewType, callback and views
     * used in bind.
     */
    public OrderWaitDeliveredViewHolder(View itemView, int type, boolean isSnapshot, BaseOrderViewHolder.BaseOrderViewHoderCallback callback) {
        super(itemView, type, isSnapshot, callback);
    }

    /**
     * Puts the inherited orderInfo field in the extra "orderInfo" and starts OrderCancelActivity
     * for result with request code 101, so the launching activity's result handling must match
     * 101.
     */
    private void startCancelActivity(Activity activity) {
        Intent intent = new Intent(activity, OrderCancelActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        activity.startActivityForResult(intent, 101);
    }

    @Override
    public void bind(OrderInfo orderInfo, int position) {
        // Base binding runs first; the lines below then overwrite the status text, pay label and
        // primary button for this state.
        super.bind(orderInfo, position);
        // Under view type 3, settleStatus 2 picks one status string; any other value, or a null
        // order, picks another.
        if (viewType == 3) {
            if (orderInfo != null && orderInfo.settleStatus == 2) {
                statusText.setText(Util.getStringRes(R.string.〇0o880O));
            } else {
                statusText.setText(Util.getStringRes(R.string.oOo));
            }
        } else {
            statusText.setText(Util.getStringRes(R.string.OO00o〇OO));
        }

        payLabel.setText(Util.getStringRes(R.string.〇OooO8O0));

        // The primary button is set before the null check, so even a null order leaves it in a
        // defined state.
        if (viewType == 2) {
            primaryButton.setText(Util.getStringRes(R.string.〇80Oo0O));
            // The button is shown only when the order's supplierId equals the signed-in user id
            // from CommonSetting.
            if (orderInfo != null && orderInfo.supplierId == CommonSetting.getInstance().getUserId()) {
                primaryButton.setVisibility(View.VISIBLE);
            } else {
                primaryButton.setVisibility(View.GONE);
            }
        } else if (viewType == 1) {
            primaryButton.setBackgroundResource(R.drawable.o0o0〇O〇〇〇);
            primaryButton.setTextColor(ContextCompat.getColor(Util.getAppContext(), R.color.〇〇O8〇0〇));
            primaryButton.setText(Util.getStringRes(R.string.o0〇O));
            primaryButton.setVisibility(View.VISIBLE);
        } else {
            primaryButton.setVisibility(View.GONE);
        }

        // Everything after this reads order fields, so a null order stops here with only the
        // status and button set.
        if (orderInfo == null) {
            return;
        }

        if (viewType == 2) {
            // tagText becomes visible only when a name exists; otherwise it keeps whatever state
            // the base left.
            if (!TextUtils.isEmpty(orderInfo.consigneeName)) {
                tagText.setText(Util.getStringWithArgs(R.string.〇o〇008, orderInfo.consigneeName));
                tagText.setVisibility(View.VISIBLE);
            }

            ArrayList<ProductInfo> products = orderInfo.products;
            if (products != null && products.size() > 0) {
                // Only the first product's commission is shown, and amounts are in hundredths:
                // 1234 becomes "¥12.34". A negative amount shows nothing.
                ProductInfo productInfo = orderInfo.products.get(0);
                if (productInfo != null && productInfo.distributorCommissionAmount >= 0) {
                    // orderType 4 shows the commission at any position; types 9 and 10 show it
                    // only when position is 2, each with its own string.
                    if (orderInfo.orderType == 4) {
                        hiddenText.setVisibility(View.VISIBLE);
                        hiddenText.setText(Util.getStringWithArgs(R.string.oOo00O8, "¥" + String.format("%.2f", productInfo.distributorCommissionAmount / 100d)));
                    } else if (position == 2) {
                        if (orderInfo.orderType == 9) {
                            hiddenText.setVisibility(View.VISIBLE);
                            hiddenText.setText(Util.getStringWithArgs(R.string.oOo00O8, "¥" + String.format("%.2f", productInfo.distributorCommissionAmount / 100d)));
                        } else if (orderInfo.orderType == 10) {
                            hiddenText.setVisibility(View.VISIBLE);
                            hiddenText.setText(Util.getStringWithArgs(R.string.ooO08, "¥" + String.format("%.2f", productInfo.distributorCommissionAmount / 100d)));
                        }
                    }
                }
            }
        } else if (viewType == 3) {
            if (!TextUtils.isEmpty(orderInfo.ownShopNickname)) {
                dateText.setText(Util.getStringWithArgs(R.string.〇0o〇〇o, orderInfo.ownShopNickname));
                dateText.setVisibility(View.VISIBLE);
            }
            // The creation time appears only for a positive addTime; otherwise statusLabel keeps
            // the state the base left.
            if (orderInfo.addTime > 0L) {
                statusLabel.setText(Util.getStringWithArgs(R.string.Ooo8, Util.formatDateTime2(orderInfo.addTime)));
                statusLabel.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onPrimaryAction() {
        if (viewType == 2) {
            if (callback != null) {
                // The callback receives only the order number.
                callback.onPrimaryAction(orderInfo.orderNo);
            }
        } else if (viewType == 1) {
            // The cancel screen is launched from whichever activity is on top, so the result
            // returns to that activity rather than to this holder.
            KKCommonApplication.getInstance().getTopActivity(activity -> startCancelActivity(activity));
        }
    }

    /**
     * This state has no secondary action.
     */
    @Override
    protected void onSecondaryAction() {
    }
}
