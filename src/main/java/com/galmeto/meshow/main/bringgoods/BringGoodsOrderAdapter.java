/*
 * Binds sales-order records to rows of a RecyclerView list. The page fills it with setOrders for a
 * first or refreshed batch and with appendOrders for later batches. Both methods copy the given
 * elements into the adapter's own list and redraw the whole list. onCreateViewHolder inflates one
 * row layout, and ViewHolder looks up its views once. onBindViewHolder then writes nickname,
 * status, portrait, product image, name, unit price, quantity, the styled total and the time into
 * those views.
 */
package com.galmeto.meshow.main.bringgoods;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.BringGoodsOrderInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.Locale;

public class BringGoodsOrderAdapter extends RecyclerView.Adapter<BringGoodsOrderAdapter.ViewHolder> {

    private Context context;
    /**
     * The adapter's own list: callers' elements are added into it rather than the caller's list
     * being kept, so later changes to that list reach the adapter only when it is handed in again.
     */
    private ArrayList<BringGoodsOrderInfo> orders;

    public BringGoodsOrderAdapter (Context context) {
        this.context = context;
        orders = new ArrayList<BringGoodsOrderInfo>();
    }

    public void setOrders(ArrayList<BringGoodsOrderInfo> orders) {
        // A null batch is ignored and leaves the current rows on screen, while an empty batch
        // still clears them.
        if (orders == null) {
            return;
        }
        this.orders.clear();
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    public void appendOrders(ArrayList<BringGoodsOrderInfo> orders) {
        if (orders == null) {
            return;
        }
        // Adds after the existing rows without checking for duplicates, so the caller must request
        // from the right offset; notifyDataSetChanged redraws every row, not only the added range.
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BringGoodsOrderInfo orderInfo = orders.get(position);
        if (orderInfo != null) {
            // Each text view is set on both branches because rows are recycled; skipping the empty
            // case would leave the previous order's text showing.
            if (!TextUtils.isEmpty(orderInfo.userNickname)) {
                holder.orderNumText.setText(orderInfo.userNickname);
            } else {
                holder.orderNumText.setText("");
            }

            // The status comes from comparing orderState with the page's state codes. Any other
            // value, including the all-orders code -1, gets a blank label, so a recycled row never
            // keeps an old status.
            if (orderInfo.orderState == BringGoodsSalesRecordPage.STATE_PAID) {
                holder.orderStatusText.setText(R.string.kk_order_paied);
            } else if (orderInfo.orderState == BringGoodsSalesRecordPage.STATE_SHIPPED) {
                holder.orderStatusText.setText(R.string.kk_wish_tab_send);
            } else if (orderInfo.orderState == BringGoodsSalesRecordPage.STATE_DELIVERED) {
                holder.orderStatusText.setText(R.string.kk_order_delivered);
            } else if (orderInfo.orderState == BringGoodsSalesRecordPage.STATE_REFUNDED) {
                holder.orderStatusText.setText(R.string.kk_refunded);
            } else if (orderInfo.orderState == BringGoodsSalesRecordPage.STATE_COMPLETED) {
                holder.orderStatusText.setText(R.string.kk_wish_tab_finish);
            } else {
                holder.orderStatusText.setText("");
            }

            GlideUtil.loadImageSized(context, orderInfo.gender, Util.dp2px(20.0F), orderInfo.userPortrait_60, holder.userHeadView);

            // The default picture is set first so that a row without productPic does not show a
            // recycled row's image. When a URL exists, the same picture serves as the placeholder
            // while it loads.
            holder.productImage.setImageResource(R.drawable.kk_product_default);
            if (!TextUtils.isEmpty(orderInfo.productPic)) {
                GlideUtil.loadImageWithConfig(holder.productImage,
                        orderInfo.productPic,
                        null,
                        requestWrap -> {
                            requestWrap.setPlaceholderResId(R.drawable.kk_product_default);
                        });
            }
            if (!TextUtils.isEmpty(orderInfo.productName)) {
                holder.productNameText.setText(orderInfo.productName);
            } else {
                holder.productNameText.setText("");
            }

            // Stored values are divided by 100 and printed with two decimals under Locale.US, so
            // the decimal mark is a dot: productPrice 1999 shows as ¥19.99.
            holder.productPriceText.setText("¥" + String.format(Locale.US, "%.2f", orderInfo.productPrice / 100.0));
            holder.productNumText.setText("x" + orderInfo.productNum);

            // The total has a space after the currency sign. Two 12dp spans then shrink the sign
            // (index 0 to 1) and the last two characters: orderPrice 12345 gives "¥ 123.45", with
            // "¥" and "45" small and "123." at the view's own size.
            String money = "¥ " + String.format(Locale.US, "%.2f", orderInfo.orderPrice / 100.0);
            SpannableString orderMoneySpan = new SpannableString(money);
            orderMoneySpan.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            orderMoneySpan.setSpan(
                    new AbsoluteSizeSpan(12, true), money.length() - 2,
                    money.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.orderMoneyText.setText(orderMoneySpan);

            holder.orderTimeText.setText(Util.formatTime(orderInfo.createTime));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.kk_bring_order_recycler_item, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    /**
     * Caches the row's views at creation so binding never searches the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView userHeadView;
        public TextView orderNumText;
        public TextView orderStatusText;

        public ImageView productImage;
        public TextView productNameText;
        public TextView productPriceText;
        public TextView productNumText;

        public TextView orderMoneyText;
        public TextView orderTimeText;

        public TextView receiptNameText;
        public TextView commissionExpenseText;

        public ViewHolder(View holderView) {
            super(holderView);
            userHeadView = holderView.findViewById(R.id.order_user_head_iv);
            orderNumText = holderView.findViewById(R.id.order_num_tv);
            orderStatusText = holderView.findViewById(R.id.order_status);

            productImage = holderView.findViewById(R.id.products_head);
            productNameText = holderView.findViewById(R.id.products_name);
            productPriceText = holderView.findViewById(R.id.products_money);
            productNumText = holderView.findViewById(R.id.products_num);

            orderMoneyText = holderView.findViewById(R.id.order_money);
            orderTimeText = holderView.findViewById(R.id.order_time_tv);

            receiptNameText = holderView.findViewById(R.id.receipt_name);
            // Both extra labels are switched visible once at creation, so every row shows them
            // whatever order it holds.
            receiptNameText.setVisibility(View.VISIBLE);

            commissionExpenseText = holderView.findViewById(R.id.commission_expense);
            commissionExpenseText.setVisibility(View.VISIBLE);
        }
    }
}
