/*
 * Hosts the e-commerce hub screen. It reads a user profile from the launching intent, fills the
 * header, and wires the order-entry buttons and a tool grid, then routes clicks to order lists or
 * the shop screen. Subclasses shape it by overriding isShopMode, addCustomTools, addToolItems and
 * initViews. createToolItems builds the grid list with custom tools first, then addToolItems, and
 * can be called again later to rebuild it. initViews needs the layout set and userProfile
 * assigned, and the badge views it stores are what subclasses fill in later.
 */
package com.galmeto.meshow.order.ebusiness;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.order.MyOrderActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.EBusinessUserProfile;

import java.util.List;

public class BaseEBusinessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Badges over the order entries. They are assigned in initViews and written by subclass count
     * callbacks, so they are null until initViews has run.
     */
    protected TextView waitPayView, waitDeliverView, waitReceiveView, refundView;
    protected EBusinessUserProfile userProfile;
    protected EBusinessToolsAdapter toolsAdapter;

    /**
     * Default tools are income, help and an external chat service. A subclass that calls super at
     * the end of its override puts its own tools ahead of these; one that skips super drops them.
     */
    protected void addToolItems(EBusinessToolsAdapter.ToolsItemBuilder builder) {
        builder.addItem(new EBusinessToolsAdapter.ToolsItem(R.drawable.ic_tool_income, R.string.tool_income))
                .addItem(new EBusinessToolsAdapter.ToolsItem(R.drawable.ic_tool_help, R.string.tool_help))
                .addItem(new EBusinessToolsAdapter.ToolsItem(R.drawable.ic_tool_qq_service, R.string.tool_qq_service));
    }

    /**
     * False makes order lists open with key_type 1 and is passed to the tool adapter as its seller
     * flag, which selects the buyer help page.
     */
    protected boolean isShopMode() {
        return false;
    }

    // Subclasses add tools that come before the ones from addToolItems.
    protected void addCustomTools(EBusinessToolsAdapter.ToolsItemBuilder builder) {

    }

    // Maps an order entry view to the order state passed to MyOrderActivity (its tabs: 1 to pay, 2 to ship, 3 to receive, 5 refunds).
    private int getOrderStateFromId(int id) {
        if (id == R.id.order_all) {
            return 0;
        }
        if (id == R.id.order_wait_receive) {
            return 3;
        }
        if (id == R.id.order_wait_pay) {
            return 1;
        }
        if (id == R.id.order_refund) {
            return 5;
        }
        if (id == R.id.order_wait_ship) {
            return 2;
        }

        // Any unmatched id falls back to 2, the same state as order_wait_ship.
        return 2;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.my_shop) {
            Intent intent = null;
            // Only role types 2 and 5 open the supplier shop. For any other role the click does
            // nothing, because intent stays null.
            if (userProfile.roleType == 2 || userProfile.roleType == 5) {
                intent = new Intent(this, SupplierShopActivity.class);
            }
            if (intent != null) {
                intent.putExtra("profile", userProfile);
                startActivity(intent);
            }
        } else if (id == R.id.order_all ||
                id == R.id.order_wait_receive ||
                id == R.id.order_wait_pay ||
                id == R.id.order_refund ||
                id == R.id.order_wait_ship) {
            Intent intent = new Intent(this, MyOrderActivity.class);
            // Example: tapping order_refund in shop mode sends key_type 2 and key_state 5.
            int type = isShopMode() ? 2 : 1;
            intent.putExtra("key_type", type);
            intent.putExtra("key_state", getOrderStateFromId(id));
            intent.putExtra("profile", userProfile);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_ebusiness);
        // The profile extra is required: initViews reads its portrait, nickname and userId, so a
        // missing extra fails there.
        userProfile = (EBusinessUserProfile) getIntent().getSerializableExtra("profile");
        initViews();
    }

    protected void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        ImageView headIcon = findViewById(R.id.avatar);
        GlideUtil.loadImageSized(this, Util.dpToPx2(52.0F), Util.dpToPx2(52.0F), userProfile.portrait, headIcon);
        TextView username = findViewById(R.id.name);
        username.setText(userProfile.nickname);
        TextView userId = findViewById(R.id.user_id);
        userId.setText(ResourceUtil.getStringById(R.string.user_id_prefix) + userProfile.userId);
        findViewById(R.id.my_shop).setOnClickListener(this);
        findViewById(R.id.order_all).setOnClickListener(this);
        findViewById(R.id.order_wait_receive).setOnClickListener(this);
        findViewById(R.id.order_wait_pay).setOnClickListener(this);
        findViewById(R.id.order_refund).setOnClickListener(this);
        findViewById(R.id.order_wait_ship).setOnClickListener(this);
        waitPayView = findViewById(R.id.wait_pay_count);
        waitDeliverView = (TextView) findViewById(R.id.wait_deliver_count);
        waitReceiveView = (TextView) findViewById(R.id.wait_receive_count);
        refundView = (TextView) findViewById(R.id.refund_count);
        // The adapter gets the same profile, and the shop-mode flag as its seller flag. Subclasses
        // later replace its items through this field.
        toolsAdapter = new EBusinessToolsAdapter(this, createToolItems(), userProfile, isShopMode());
        GridView toolsView = findViewById(R.id.tools_grid);
        toolsView.setAdapter(toolsAdapter);
    }

    protected List<EBusinessToolsAdapter.ToolsItem> createToolItems() {
        // reset must come first because it creates the builder's list; addItem on a builder that
        // was never reset has no list to add to.
        EBusinessToolsAdapter.ToolsItemBuilder builder = new EBusinessToolsAdapter.ToolsItemBuilder().reset();
        addCustomTools(builder);
        addToolItems(builder);
        return builder.build();
    }

    @Override
    protected void onResume() {
        // A shared static page id, rewritten on every resume so it matches this screen each time
        // it returns to the front.
        BaseActivityCallback.pageId = "638";
        super.onResume();
    }


}
