/*
 * Shop screen for suppliers, opened from the hub's my-shop entry. It turns on shop mode, relabels
 * the header and sections, shows a role icon, and builds its own tool list without the base tools.
 * The list is first built during super.initViews, with hasSubShop still false. It is rebuilt after
 * the sub-shop permission reply sets the flag.
 */
package com.galmeto.meshow.order.ebusiness;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.CanAddSubShopReq;
import com.galmeto.meshow.room.util.CashBackUtil;

public class SupplierShopActivity extends BaseEBusinessActivity {

    /**
     * Stays false until the permission reply succeeds, and its only effect is adding the
     * customer-service tool.
     */
    private boolean hasSubShop;

    /**
     * Role type 5 gets its own icon; any other role gets the plain supplier icon.
     */
    private int getRoleIconRes() {
        if (userProfile.roleType == 5) {
            return R.drawable.ic_role_salecom_supplier;
        }
        return R.drawable.ic_role_supplier;
    }

    private void checkSubShopPermission() {
        HttpTaskManager.getInstance().submit(new CanAddSubShopReq(this, new IHttpCallback<SingleValueParser<Boolean>>() {
            @Override
            public void onResult(SingleValueParser<Boolean> parser) throws Exception {
                if (!parser.isSuccess()) {
                    return;
                }
                hasSubShop = parser.getValue();
                // Rebuilding through createToolItems reruns addToolItems with the new flag and
                // passes the result to setItems, which refreshes the grid.
                toolsAdapter.setItems(createToolItems());
            }
        }));
    }

    @Override
    protected void addToolItems(EBusinessToolsAdapter.ToolsItemBuilder builder) {
        // Skips super, so the income and chat tools are not offered here. Example: a cash-back
        // user with sub-shop rights gets commodity manage, cash back, distribute orders, customer
        // service and help.
        builder
                .addItem(new EBusinessToolsAdapter.ToolsItem(R.drawable.ic_tool_commodity_manage, R.string.tool_commodity_manage));
        if (CashBackUtil.isCashBackUser()) {
            builder.addItem(new EBusinessToolsAdapter.ToolsItem(R.drawable.ic_tool_cash_back, R.string.tool_cash_back));
        }
        builder
                .addItem(new EBusinessToolsAdapter.ToolsItem(R.drawable.ic_tool_distribute_orders, R.string.tool_distribute_orders));
        if (hasSubShop) {
            builder.addItem(new EBusinessToolsAdapter.ToolsItem(R.drawable.ic_tool_customer_service, R.string.tool_customer_service));
        }
        builder
                .addItem(new EBusinessToolsAdapter.ToolsItem(R.drawable.ic_tool_help, R.string.tool_help));
    }

    private void onInitComplete() {

    }

    @Override
    protected boolean isShopMode() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((TextView) findViewById(R.id.title_text)).setText(R.string.supplier_shop_title);
        findViewById(R.id.user_id).setVisibility(View.GONE);
        ImageView roleIcon = findViewById(R.id.role_icon);
        roleIcon.setVisibility(View.VISIBLE);
        roleIcon.setImageResource(getRoleIconRes());
        ((TextView) findViewById(R.id.order_label)).setText(R.string.shop_order_label);
        ((TextView) findViewById(R.id.tools_label)).setText(R.string.shop_tools_label);
        checkSubShopPermission();
        onInitComplete();
    }
}
