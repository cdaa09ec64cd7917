/*
 * Binds one OrderInfo to an order row whose layout is fixed per holder by viewType: type 3 shows a
 * commission footer instead of the unit price row, and type 1 titles the row by seller nickname
 * and may show the return note, while other types title it by order number. bind must run before
 * any click, since the row listener reads the order it stores. Clicks do nothing unless editable;
 * a row click opens OrderDetailActivity with request code 101, and the two buttons lead to the
 * subclass hooks onPrimaryAction and onSecondaryAction. Money fields are integers divided by 100
 * and printed with two decimals.
 */
package com.galmeto.meshow.order;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;

import java.util.ArrayList;
import java.util.Locale;

public abstract class BaseOrderViewHolder extends RecyclerView.ViewHolder {

    TextView titleText;
    TextView statusText;
    ImageView productImage;
    TextView productNameText;
    TextView tagText;
    TextView dateText;
    TextView statusLabel;
    TextView priceText;
    TextView quantityText;
    RelativeLayout contentLayout;
    TextView primaryButton;
    TextView secondaryButton;
    TextView payLabel;
    TextView payMoneyText;

    TextView hiddenText;
    /**
     * 根据条件显示 品牌快递免费退货
     */
    TextView returnText;

    TextView actionLabel;
    TextView typeText;

    View priceRow;
    View footerRow;

    TextView totalText;
    TextView commissionAmountText;
    TextView commissionRateText;
    protected BaseOrderViewHoderCallback callback;
    /**
     * Fixed at construction and read by bind, so a holder keeps one row style for its lifetime.
     */
    final protected int viewType;
    protected OrderInfo orderInfo;
    /**
     * When false, row and button clicks return without doing anything.
     */
    protected boolean editable;

    public BaseOrderViewHolder(View v, final int type, boolean editable, BaseOrderViewHoderCallback callback) {
        super(v);
        this.viewType = type;
        this.editable = editable;
        this.callback = callback;

        contentLayout = v.findViewById(R.id.〇〇oOo0〇oO);
        titleText = v.findViewById(R.id.〇〇0o〇088);
        // Type 1 rows get their own title color; it is set once here, not on each bind.
        titleText.setTextColor(Util.getResColor(type == 1 ? R.color.〇o8OOoO0 : R.color.〇o〇0〇8));
        statusText = v.findViewById(R.id.O〇88Oo80O);
        productImage = v.findViewById(R.id.oo〇888);
        typeText = v.findViewById(R.id.oOo〇0〇O);
        productNameText = v.findViewById(R.id.〇O8oo〇〇08);
        tagText = v.findViewById(R.id.o88o8O0);
        hiddenText = v.findViewById(R.id.〇888o8〇O);
        returnText = v.findViewById(R.id.O〇o0088);
        priceText = v.findViewById(R.id.〇8Oo8o);
        quantityText = v.findViewById(R.id.O0〇O〇0);
        payLabel = v.findViewById(R.id.〇0o880O);
        payMoneyText = v.findViewById(R.id.OO08);
        actionLabel = v.findViewById(R.id.oOo0ooO〇);
        primaryButton = v.findViewById(R.id.〇o0o8o8〇);
        secondaryButton = v.findViewById(R.id.o8o0O);
        dateText = v.findViewById(R.id.oo088〇);
        statusLabel = v.findViewById(R.id.Ooo〇〇);
        priceRow = v.findViewById(R.id.OO00o〇OO);
        footerRow = v.findViewById(R.id.O〇8800);
        totalText = v.findViewById(R.id.o8〇O08O〇0);
        // 代销商 佣金
        commissionAmountText = v.findViewById(R.id.ooo8);
        commissionRateText = v.findViewById(R.id.o〇O〇o0o〇);
        if (type == 3) {
            priceText.setVisibility(View.GONE);
            quantityText.setVisibility(View.GONE);
            priceRow.setVisibility(View.GONE);
            footerRow.setVisibility(View.VISIBLE);
        } else {
            priceText.setVisibility(View.VISIBLE);
            quantityText.setVisibility(View.VISIBLE);
            footerRow.setVisibility(View.GONE);
            priceRow.setVisibility(View.VISIBLE);
        }

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editable) {
                    return;
                }
                // Uses the order from the latest bind and the holder's type; request code 101 is
                // what BaseOrderUI.onActivityResult matches to apply the returned order state.
                Intent intent = new Intent(contentLayout.getContext(), OrderDetailActivity.class);
                intent.putExtra("orderNo", orderInfo.orderNo);
                intent.putExtra("type", type);

                // The activity is started from the current top activity so the result returns
                // there; if there is none, the click is dropped.
                KKCommonApplication.getInstance().getTopActivity(topActivity -> {
                    if (topActivity != null)
                        topActivity.startActivityForResult(intent, 101);
                });


            }
        });

    }

    /**
     * The holder is recycled across orders, so each value that depends on the order is reset
     * before being filled (texts cleared, type and return views hidden). A null order returns
     * before anything changes.
     */
    public void bind(final OrderInfo orderInfo, int listRole) {
        if (orderInfo == null) {
            return;
        }
        this.orderInfo = orderInfo;

        hiddenText.setVisibility(View.GONE);

        if (viewType == 1) {
            if (!TextUtils.isEmpty(orderInfo.sellerNickname))
                titleText.setText(orderInfo.sellerNickname);
            else
                titleText.setText("");
        } else {
            if (!TextUtils.isEmpty(orderInfo.orderNo))
                titleText.setText(Util.getStringWithArgs(R.string.OOo0o〇, orderInfo.orderNo));
            else
                titleText.setText("");
        }

        typeText.setVisibility(View.GONE);
        // For type 2 rows, order types 4 and 1 get a label in any list, while 9 and 10 get one
        // only when listRole is 2. Type 1 rows label only order type 1.
        if (viewType == 2) {
            if (orderInfo.orderType == 4) {
                typeText.setVisibility(View.VISIBLE);
                typeText.setText(R.string.O〇o〇〇);
            } else if (orderInfo.orderType == 1) {
                typeText.setVisibility(View.VISIBLE);
                typeText.setText(R.string.o〇0);
            } else if (listRole == 2) {
                if (orderInfo.orderType == 9) {
                    typeText.setVisibility(View.VISIBLE);
                    typeText.setText(R.string.〇088〇oO);
                } else if (orderInfo.orderType == 10) {
                    typeText.setVisibility(View.VISIBLE);
                    typeText.setText(R.string.O0〇o〇);
                }
            }
        } else if (viewType == 1) {
            if (orderInfo.orderType == 1) {
                typeText.setVisibility(View.VISIBLE);
                typeText.setText(R.string.o〇0);
            }
        }

        statusText.setTextColor(ContextCompat.getColor(Util.getAppContext(), R.color.〇088O));

        primaryButton.setBackgroundResource(R.drawable.〇o8o〇OOo);
        primaryButton.setTextColor(ContextCompat.getColor(Util.getAppContext(), R.color.〇088O));

        // Set on every bind; both listeners go through the editable check below.
        primaryButton.setOnClickListener(v -> onPrimaryClick(v));
        secondaryButton.setOnClickListener(v -> onSecondaryClick(v));

        // Example: payMoney 12345 gives ¥123.45, with ¥123 drawn at 18dp and the last three
        // characters .45 at 12dp. Locale.US keeps the decimal separator a dot, so the split at
        // length - 3 always falls before it.
        String priceArrow = "¥" + String.format(Locale.US, "%.2f", (double) orderInfo.payMoney / 100);
        SpannableStringBuilder ssb = new SpannableStringBuilder(priceArrow);
        ssb.setSpan(new AbsoluteSizeSpan(Util.dpToPx2(18)), 0, priceArrow.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(Util.dpToPx2(12)), priceArrow.length() - 3, priceArrow.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        payMoneyText.setText(ssb);

        productNameText.setText("");
        priceText.setText("");
        quantityText.setText("");
        returnText.setVisibility(View.GONE);
        commissionAmountText.setText("");
        commissionRateText.setText("");
        ArrayList<ProductInfo> products = orderInfo.products;
        if (products != null && products.size() > 0) {
            // Only the first product is shown in the row.
            ProductInfo productInfo = products.get(0);
            if (productInfo != null) {
                // The placeholder is also set as the background, so it stays visible when there is
                // no URL and Glide clears the image.
                productImage.setBackgroundResource(R.drawable.O〇ooo〇00);
                if (!TextUtils.isEmpty(productInfo.productUrl)) {
                    Glide.with(Util.getAppContext()).asBitmap().load(productInfo.productUrl).placeholder(R.drawable.O〇ooo〇00).into(productImage);
                } else {
                    Glide.with(Util.getAppContext()).clear(productImage);
                }
                if (!TextUtils.isEmpty(productInfo.productName))
                    productNameText.setText(productInfo.productName);
                else
                    productNameText.setText("");
                priceText.setText("¥" + String.format(Locale.US, "%.2f", (double) productInfo.productPrice / 100));
                quantityText.setText("x" + productInfo.productCount);

                if (viewType == 1) {
                    if (productInfo.supportReturn == 1) {
                        returnText.setVisibility(View.VISIBLE);
                    } else {
                        returnText.setVisibility(View.GONE);
                    }
                } else {
                    returnText.setVisibility(View.GONE);
                }

                // Negative amount or rate values skip these setText calls, so the texts stay
                // empty for this order.
                if (productInfo.distributorCommissionAmount >= 0) {
                    commissionAmountText.setText("¥" + String.format(Locale.US, "%.2f", (double) productInfo.distributorCommissionAmount / 100));
                }

                if (productInfo.distributorCommissionRate >= 0) {
                    commissionRateText.setText(productInfo.distributorCommissionRate + "%");
                }

            }
        }
        // A negative payMoney skips this text, although payMoneyText above prints it regardless.
        if (orderInfo.payMoney >= 0) {
            totalText.setText("¥" + String.format(Locale.US, "%.2f", (double) orderInfo.payMoney / 100));
        }

    }

    private void onPrimaryClick(View v) {
        if (!editable) {
            return;
        }
        onPrimaryAction();
    }

    private void onSecondaryClick(View v) {
        if (!editable) {
            return;
        }
        onSecondaryAction();
    }

    protected abstract void onSecondaryAction();

    protected abstract void onPrimaryAction();

    public interface BaseOrderViewHoderCallback {
        void onDetailAction(String orderNo);

        void onPrimaryAction(String orderNo);

        void onStatusAction(String orderNo, int orderState);
    }
}
