/*
 * Supplier variant of the hub. It shows the my-shop entry, adds order-over and address tools ahead
 * of the default tools, and fetches order counts once the views exist to fill the badges.
 */
package com.galmeto.meshow.order.ebusiness;

import android.view.View;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetOrderCountReq;
import com.galmeto.meshow.room.struct.OrderCountInfo;
import com.galmeto.meshow.room.struct.OrderCountInfos;

public class SupplierEBusinessActivity extends BaseEBusinessActivity {

    /**
     * Each badge shows only for a count above 0; a count of 0 hides it but still writes "0".
     * Example: waitPayOrderCount 3 shows "3", while refundOrderCount 0 hides the refund badge. A
     * failed reply or a missing buyOrderCount returns early and leaves the badges as laid out.
     */
    private void updateOrderCounts(ObjectValueParser<OrderCountInfos> parser) throws Exception {
        if (!parser.isSuccess()) return;
        OrderCountInfos value = parser.getValue();
        if (value == null || value.buyOrderCount == null) return;
        OrderCountInfo info = value.buyOrderCount;
        waitPayView.setVisibility(info.waitPayOrderCount > 0 ? View.VISIBLE : View.GONE);
        waitPayView.setText(info.waitPayOrderCount + "");
        waitDeliverView.setVisibility(info.waitDeliverOrderCount > 0 ? View.VISIBLE : View.GONE);
        waitDeliverView.setText(info.waitDeliverOrderCount + "");
        waitReceiveView.setVisibility(info.waitReceiveOrderCount > 0 ? View.VISIBLE : View.GONE);
        waitReceiveView.setText(info.waitReceiveOrderCount + "");
        refundView.setVisibility(info.refundOrderCount > 0 ? View.VISIBLE : View.GONE);
        refundView.setText(info.refundOrderCount + "");
    }

    private void loadOrderCounts() {
        HttpTaskManager.getInstance().submit(new GetOrderCountReq(this, parser -> {
            updateOrderCounts(parser);
        }));
    }

    @Override
    protected void addToolItems(EBusinessToolsAdapter.ToolsItemBuilder builder) {
        builder
                .addItem(new EBusinessToolsAdapter.ToolsItem(R.drawable.ic_tool_order_over, R.string.tool_order_over))
                .addItem(new EBusinessToolsAdapter.ToolsItem(R.drawable.ic_tool_address, R.string.tool_address));

        // Calling super last gives the order: order over, address, income, help, chat service.
        super.addToolItems(builder);
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.my_shop).setVisibility(View.VISIBLE);
        // Runs after super.initViews, so the badge fields that the callback writes are already
        // set.
        loadOrderCounts();
    }

}
