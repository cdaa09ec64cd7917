/*
 * Reuses the selling-commodity row for items taken off the shelf: both the constructor and every
 * bind label the inherited button with the put-on-shelf text and hide the index text, and a button
 * click passes this row's product id to the listener.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.view.View;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.CommodityInfo;

public class UndercarriagedCommodityViewHolder extends SellingCommodityViewHolder {


    public UndercarriagedCommodityViewHolder(View itemView, int viewType, CommodityListAdapter.CommodityListAdapterListener listener) {
        super(itemView, viewType, listener);
        ownButton.setText(Util.getStringRes(R.string.put_on_shelf));
        // The click handler reads commodityInfo when tapped, so the id sent is the one from the
        // latest bind.
        ownButton.setOnClickListener(v -> onCommodityClick(v));
    }

    private void onCommodityClick(View v) {
        if (listener != null)
            listener.onProductClicked(commodityInfo.productId);
    }

    @Override
    public void bindData(CommodityInfo commodityInfo, int position) {
        super.bindData(commodityInfo, position);
        // Set again after super.bindData so the put-on-shelf label is the last text applied on
        // every bind.
        ownButton.setText(Util.getStringRes(R.string.put_on_shelf));
        indexText.setVisibility(View.GONE);
    }
}
