/*
 * Binds one row of the in-room selling list, showing a 1-based index, image, name, price and a
 * return-support marker. It is not a CommodityViewHolder subclass and has its own view lookups.
 * bindData stores the item, and the select button later reports that item through the listener.
 * The listener call and the analytics event both need a non-null listener.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.CommodityInfo;

import java.util.Locale;

public class RoomSellingCommodityViewHolder extends RecyclerView.ViewHolder {

    protected CommodityListAdapter.CommodityListAdapterListener listener;

    protected CommodityInfo commodityInfo;

    protected ImageView productImageView;

    private TextView indexText;
    protected TextView productNameText;
    protected TextView priceText;
    protected TextView supportReturnText;

    protected Button selectButton;

    public RoomSellingCommodityViewHolder(View itemView, CommodityListAdapter.CommodityListAdapterListener listener) {
        super(itemView);
        this.listener = listener;
        initViews();
    }

    /**
     * Private, so the lookups here are fixed and cannot be overridden; the index is made visible
     * once and never hidden again.
     */
    private void initViews() {
        productImageView = itemView.findViewById(R.id.〇o8oo88);

        indexText = itemView.findViewById(R.id.〇0oOO880);
        indexText.setVisibility(View.VISIBLE);

        productNameText = itemView.findViewById(R.id.OoO00〇8);
        priceText = itemView.findViewById(R.id.〇〇O88〇);
        supportReturnText = itemView.findViewById(R.id.O08OOo8);

        selectButton = itemView.findViewById(R.id.〇〇08);
        selectButton.setOnClickListener(v -> {
            onSelectClick(v);
        });
    }

    /**
     * The analytics event is posted whenever a listener exists, even if no item has been bound
     * yet.
     */
    private void onSelectClick(View view) {
        if (listener != null) {
            if (commodityInfo != null) {
                // Passes -1, null and 0 where SellingCommodityViewHolder passes the current user's
                // id, avatar and sex; the actor stock is narrowed to int.
                listener.onCommissionSet(commodityInfo.productId, -1L, null, 0, (int) commodityInfo.actorStockNum, commodityInfo.productType);
            }
            MeshowUtilActionEvent.postSimple("337", "33701");
        }
    }

    public void bindData(CommodityInfo info, int index) {
        if (info == null) {
            return;
        }
        commodityInfo = info;

        // 商品图片
        if (!TextUtils.isEmpty(info.productUrl)) {
            Glide.with(itemView.getContext()).asBitmap().load(info.productUrl).placeholder(R.drawable.O〇ooo〇00).into(productImageView);
        } else {
            Glide.with(itemView.getContext()).clear(productImageView);
            productImageView.setImageDrawable(null);
            productImageView.setBackgroundResource(R.drawable.O〇ooo〇00);
        }

        // 商品名称
        if (!TextUtils.isEmpty(info.productName)) {
            productNameText.setText(info.productName);
        }

        // 序号
        indexText.setText(String.valueOf(index + 1));
        // 7天无理由退货
        supportReturnText.setVisibility(info.supportReturn == 1 ? View.VISIBLE : View.GONE);
        // 售价
        if (info.discountPrice > -1) {
            // Prices are integer hundredths: 1999 becomes "19.99". Locale.US keeps the decimal
            // separator a dot on every device locale.
            priceText.setText(String.format(Locale.US, "%.2f", info.discountPrice / 100.0));
        } else {
            priceText.setText(String.format(Locale.US, "%.2f", info.productPrice / 100.0));
        }
    }
}
