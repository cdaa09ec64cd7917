/*
 * Binds an order row for a canceled order. bind sets the canceled status text and colour, shows
 * the amount due in two font sizes and hides the primary button. viewType 2 then adds consignee
 * and commission text, and viewType 3 adds the shop nickname and the add time. Neither action does
 * anything.
 */
package com.galmeto.meshow.order;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;

import java.util.ArrayList;

public class OrderAutoCancelViewHolder extends BaseOrderViewHolder {

    public OrderAutoCancelViewHolder(View itemView, int viewType, boolean isAllOrder, BaseOrderViewHoderCallback callback) {
        super(itemView, viewType, isAllOrder, callback);
    }

    @Override
    public void bind(OrderInfo info, int listType) {
        super.bind(info, listType);
        // For viewType 3, a settleStatus of 2 shows the settled string, and any other value shows
        // the canceled-but-unsettled one.
        if (viewType == 3) {
            if (info.settleStatus == 2) {
                statusText.setText(Util.getStringRes(R.string.order_status_settled));
            } else {
                statusText.setText(Util.getStringRes(R.string.order_status_canceled_unsettled));
            }
        } else {
            statusText.setText(Util.getStringRes(R.string.order_status_canceled));
        }
        statusText.setTextColor(Util.getColorById(R.color.order_status_canceled_color));
        payLabel.setText(Util.getStringRes(R.string.order_pay_label_canceled));
        // waitPayMoney is in hundredths. %.2f always gives two decimals, so the last three
        // characters are the separator and the two digits.
        String origin = "¥" + String.format("%.2f", info.waitPayMoney / 100.0);
        SpannableStringBuilder sp = new SpannableStringBuilder(origin);
        // For example, 1999 gives "¥19.99", length 6: "¥19" (0 to 3) gets 18dp and ".99" (3 to 6)
        // gets 12dp.
        sp.setSpan(new AbsoluteSizeSpan(Util.dpToPx2(18f)), 0, origin.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(Util.dpToPx2(12f)), origin.length() - 3, origin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        payMoneyText.setText(sp);
        // 已取消：无底部按钮
        primaryButton.setVisibility(View.GONE);

        if (viewType == 2) {
            if (!TextUtils.isEmpty(info.consigneeName)) {
                tagText.setText(Util.formatStringRes(R.string.order_consignee_format, info.consigneeName));
                tagText.setVisibility(View.VISIBLE);
            }
            // Same rules as the delivered row: first product only, orderType 4 in any list, and 9
            // or 10 only when listType is 2. Negative amounts stay hidden.
            ArrayList<ProductInfo> products = info.products;
            if (products != null && products.size() > 0) {
                ProductInfo productInfo = info.products.get(0);
                if (productInfo != null && productInfo.distributorCommissionAmount >= 0L) {
                    if (info.orderType == 4) {
                        hiddenText.setVisibility(View.VISIBLE);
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
        // 已取消：无操作
    }

    @Override
    protected void onSecondaryAction() {
        // 无二级操作
    }
}
