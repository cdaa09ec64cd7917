/*
 * Renders one order row in the awaiting-payment state. bind sets the status, then the payable
 * amount with a large integer part and small cents, then the buttons and extra lines chosen per
 * viewType. The primary button opens OrderDetailActivity for view type 1. The secondary button
 * hands the order number to the callback's detail action. bind reads the order's fields from its
 * first lines, so it needs a non-null order.
 */
package com.galmeto.meshow.order;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 待支付订单
 */
public class OrderWaitPaidViewHolder extends BaseOrderViewHolder {

    public OrderWaitPaidViewHolder(View itemView, int type, boolean isSnapshot, BaseOrderViewHolder.BaseOrderViewHoderCallback callback) {
        super(itemView, type, isSnapshot, callback);
    }

    @Override
    public void bind(OrderInfo orderInfo, int position) {
        super.bind(orderInfo, position);

        // Under view type 3, settleStatus 2 selects a different status string; every other case
        // shares one.
        if (viewType == 3) {
            if (orderInfo.settleStatus == 2) {
                statusText.setText(Util.getStringRes(R.string.〇0o880O));
            } else {
                statusText.setText(Util.getStringRes(R.string.〇〇0o〇088));
            }
        } else {
            statusText.setText(Util.getStringRes(R.string.〇〇0o〇088));
        }

        payLabel.setText(Util.getStringRes(R.string.〇088o8800));
        // Locale.US keeps a dot as the decimal separator, so the last three characters are the
        // point and two cent digits: 12345 gives "¥123.45".
        String price = "¥" + String.format(Locale.US, "%.2f", orderInfo.waitPayMoney / 100d);
        SpannableStringBuilder builder = new SpannableStringBuilder(price);
        // For "¥123.45" (length 7), characters 0 to 4, "¥123", are drawn at 18dp, and characters 4
        // to 7, ".45", at 12dp.
        builder.setSpan(new AbsoluteSizeSpan(Util.dpToPx2(18.0f)), 0, price.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(Util.dpToPx2(12.0f)), price.length() - 3, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        payMoneyText.setText(builder);

        // Both buttons show only for view type 1; every other type hides both.
        if (viewType == 1) {
            primaryButton.setText(Util.getStringRes(R.string.〇o88o));
            primaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.VISIBLE);
        } else {
            primaryButton.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
        }

        // The consignee name is shown if present. Only the first product's commission is used,
        // read in hundredths: 500 becomes "¥5.00". Type 4 shows it at any position; types 9 and 10
        // only at position 2.
        if (viewType == 2) {
            if (!TextUtils.isEmpty(orderInfo.consigneeName)) {
                tagText.setText(Util.getStringWithArgs(R.string.〇o〇008, orderInfo.consigneeName));
                tagText.setVisibility(View.VISIBLE);
            }

            ArrayList<ProductInfo> products = orderInfo.products;
            if (products != null && products.size() > 0) {
                ProductInfo productInfo = orderInfo.products.get(0);
                if (productInfo != null && productInfo.distributorCommissionAmount >= 0) {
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
            // The creation time line appears only for a positive addTime, formatted by
            // Util.formatDateTime2.
            if (orderInfo.addTime > 0L) {
                statusLabel.setText(Util.getStringWithArgs(R.string.Ooo8, Util.formatDateTime2(orderInfo.addTime)));
                statusLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPrimaryAction() {
        if (viewType == 1) {
            // The detail screen receives the order number and this holder's viewType. It is
            // started for result with code 101 from the top activity.
            Intent intent = new Intent(Util.getAppContext(), OrderDetailActivity.class);
            intent.putExtra("orderNo", orderInfo.orderNo);
            intent.putExtra("type", viewType);
            KKCommonApplication.getInstance().getTopActivity(activity -> {
                activity.startActivityForResult(intent, 101);
            });
        }
    }

    @Override
    protected void onSecondaryAction() {
        // Does nothing when there is no callback or no bound order.
        if (callback != null && orderInfo != null) {
            callback.onDetailAction(orderInfo.orderNo);
        }
    }
}
