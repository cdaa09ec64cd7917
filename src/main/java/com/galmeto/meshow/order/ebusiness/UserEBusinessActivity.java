/*
 * Buyer variant of the hub. It fills the order badges from a count request and adds buyer tools
 * ahead of the defaults. The distribute-orders tool starts hidden and is added only after a
 * request finds at least one such order. Both requests start at the end of initViews, run
 * independently and touch separate state.
 */
package com.galmeto.meshow.order.ebusiness;

import android.view.View;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetDistributeOrdersReq;
import com.galmeto.meshow.room.sns.req.GetOrderCountReq;
import com.galmeto.meshow.room.struct.OrderCountInfo;
import com.galmeto.meshow.room.struct.OrderCountInfos;
import com.galmeto.meshow.room.struct.OrderList;

public class UserEBusinessActivity extends BaseEBusinessActivity {

    /**
     * Only ever set to true, so once the tool appears it stays for the life of this screen.
     */
    private boolean hasDistributeOrders;

    private void onDistributeOrdersLoaded(ObjectValueParser<OrderList> parser) throws Exception {
        // A failed reply, a missing value, or a count of 0 or less leaves the tool hidden and the
        // list unchanged.
        if (!parser.isSuccess() || parser.getValue() == null || parser.getValue().count <= 0) {
            return;
        }
        hasDistributeOrders = true;
        // Rebuilds the whole list so the new tool takes its place, second after commodity manage.
        toolsAdapter.setItems(createToolItems());
    }


    private void loadDistributeOrders() {
        HttpTaskManager.getInstance().submit(new GetDistributeOrdersReq(this, 3, 0, 1, parser -> {
            onDistributeOrdersLoaded(parser);
        }) {
            // Makes this request report itself as repeatable to the task manager.
            @Override
            public boolean isRepeatable() {
                return true;
            }
        });
    }

    @Override
    protected void addToolItems(EBusinessToolsAdapter.ToolsItemBuilder builder) {
        builder.addItem(new EBusinessToolsAdapter.ToolsItem(R.drawable.ic_tool_commodity_manage, R.string.tool_commodity_manage));
        // Example: with distribute orders the grid has eight tools: commodity manage, distribute
        // orders, order over, address and seller, then income, help and chat service from super.
        // Without it, there are seven.
        if (hasDistributeOrders) {
            builder.addItem(new EBusinessToolsAdapter.ToolsItem(R.drawable.ic_tool_distribute_orders, R.string.tool_distribute_orders));
        }
        builder
                .addItem(new EBusinessToolsAdapter.ToolsItem(R.drawable.ic_tool_order_over, R.string.tool_order_over))
                .addItem(new EBusinessToolsAdapter.ToolsItem(R.drawable.ic_tool_address, R.string.tool_address))
                .addItem(new EBusinessToolsAdapter.ToolsItem(R.drawable.ic_tool_seller, R.string.tool_seller));
        super.addToolItems(builder);
    }

    private void loadOrderCounts() {
        HttpTaskManager.getInstance().submit(new GetOrderCountReq(this, parser -> {
            updateOrderCounts(parser);
        }));
    }

    /**
     * Uses the same badge rule as the supplier screen: a badge shows only for a count above 0, and
     * a failed or empty reply leaves the badges unchanged.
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

    @Override
    protected void initViews() {
        // super.initViews runs first, so toolsAdapter and the badge views exist before either
        // reply can use them.
        super.initViews();
        loadDistributeOrders();
        loadOrderCounts();
    }

}
