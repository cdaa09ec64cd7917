/*
 * Binds one row of the source (supply) commodity list on top of CommodityViewHolder. It replaces
 * the commission line with subordinate values and sets up an action button whose text and enabled
 * state depend on the item's proxy value. Clicking the row body reports the supplier's details and
 * the actor stock. A click on the enabled action button reports the product id through one of two
 * listener methods, chosen by stock.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.view.View;
import android.widget.Button;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.CommodityInfo;

/**
 * 商品管理-货源
 */
public class SourceCommodityViewHolder extends CommodityViewHolder {

    private Button actionButton;

    public SourceCommodityViewHolder(View itemView, CommodityListAdapter.CommodityListAdapterListener listener) {
        super(itemView, listener);
    }

    private View.OnClickListener clickListener;
    private View.OnClickListener getClickListener() {
        if (clickListener == null) {
            clickListener = view -> onViewClick(view);
        }
        return clickListener;
    }

    /**
     * Routes both clicks by view id; commodityInfo is the last bound item.
     */
    private void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.O0O0o) {
            // The action button's callback is chosen by stock: 0 or below calls onProxyMarked,
            // anything above calls onKeyAgentCleared.
            if (commodityInfo.stockNum <= 0) {
                if (listener != null) {
                    listener.onProxyMarked(commodityInfo.productId);
                }
            } else {
                if (listener != null) {
                    listener.onKeyAgentCleared(commodityInfo.productId);
                }
            }
        } else if (id == R.id.o8O〇o0) {
            if (listener != null) {
                // Unlike the selling list, the row click passes the supplier's id, portrait and
                // gender.
                listener.onCommissionSet(commodityInfo.productId, commodityInfo.supplierId,
                        commodityInfo.supplierPortrait, commodityInfo.supplierGender,
                        (int) commodityInfo.actorStockNum, commodityInfo.productType);
            }
        }

    }

    @Override
    protected void initViews() {
        super.initViews();

        actionButton = itemView.findViewById(R.id.O0O0o);
        // getClickListener creates the shared listener here, before any bind; bindData later hands
        // the field itself to the action button, so that field must already be set.
        contentView.setOnClickListener(getClickListener());
        contentView.setClickable(true);
    }

    @Override
    public void bindData(CommodityInfo info, int index) {
        super.bindData(info, index);

        commissionInfoText.setText(Util.getStringWithArgs(R.string.O〇O0o〇0, Util.formatYuan(info.subordinateCommissionAmount), info.subordinateCommissionRate));

        labelText.setVisibility(View.GONE);

        separatorView.setVisibility(View.VISIBLE);

        // Only value 2 enables the button and attaches the click listener; values 1 and 3 disable
        // it and detach the listener, each with its own text.
        switch (info.proxy) {
            case 1:
                actionButton.setText(Util.getStringRes(R.string.〇OOO));
                actionButton.setEnabled(false);
                actionButton.setOnClickListener(null);
                break;

            case 2:
                actionButton.setText(Util.getStringRes(R.string.O8O8));
                actionButton.setEnabled(true);
                actionButton.setOnClickListener(clickListener);
                break;

            case 3:
                actionButton.setText(Util.getStringRes(R.string.O0));
                actionButton.setEnabled(false);
                actionButton.setOnClickListener(null);
                break;
        }
    }
}
