/*
 * Backs the hub's tool grid, where each ToolsItem pairs an icon with a title resource and the icon
 * resource doubles as the tool's identity. getView inflates or reuses a cell, binds the item and
 * tags the cell with that icon id. onClick reads the tag back and starts the matching screen, web
 * page or external app. Lists come from ToolsItemBuilder and can be swapped at any time through
 * setItems, which refreshes the grid. The seller flag and profile given at construction decide the
 * help page and are passed on to some screens.
 */
package com.galmeto.meshow.order.ebusiness;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.order.CommodityManage.CommodityCashBackSetActivity;
import com.galmeto.meshow.order.CommodityManage.CommodityManageActivity;
import com.galmeto.meshow.order.LotteryManagerActivity;
import com.galmeto.meshow.order.MyCustomerServiceActivity;
import com.galmeto.meshow.order.MyOrderActivity;
import com.galmeto.meshow.order.OrderOverActivity;
import com.galmeto.meshow.order.SellerInvitationsActivity;
import com.galmeto.meshow.order.SellerSettledActivity;
import com.galmeto.meshow.order.address.AddressListActivity;
import com.galmeto.meshow.order.income.OrderIncomeActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.EBusinessUserProfile;

import java.util.ArrayList;
import java.util.List;

public class EBusinessToolsAdapter extends BaseAdapter implements View.OnClickListener {

    public EBusinessToolsAdapter(Context context, List<ToolsItem> items, EBusinessUserProfile userProfile, boolean isSeller) {
        this.context = context;
        this.isSeller = isSeller;
        this.userProfile = userProfile;
        setItems(items);
    }

    /**
     * Two items with the same icon resource act as the same tool when clicked, since clicks
     * dispatch on iconRes alone.
     */
    public static class ToolsItem {
        int iconRes;
        int titleRes;

        public ToolsItem(int icon, int title) {
            this.iconRes = icon;
            this.titleRes = title;
        }
    }

    public static class ToolsItemBuilder {
        private List<ToolsItem> items;

        public ToolsItemBuilder addItem(ToolsItem item) {
            items.add(item);
            return this;
        }

        public ToolsItemBuilder reset() {
            items = new ArrayList<>();
            return this;
        }

        /**
         * Returns the builder's own list, not a copy. A later reset makes a fresh list, so
         * building again after reset leaves an earlier result untouched.
         */
        public List<ToolsItem> build() {
            return items;
        }

    }

    private boolean isSeller;
    private EBusinessUserProfile userProfile;
    private Context context;
    private List<ToolsItem> items;

    // Each item view is tagged with its icon resource, which identifies the tool.
    @Override
    public void onClick(View v) {
        // The tag read here is set by ItemViewHolder.bind. The holder sits under a keyed tag,
        // which is a separate slot, so the two never overwrite each other.
        int iconRes = (int) v.getTag();
        if (iconRes == R.drawable.ic_tool_income) {
            context.startActivity(new Intent(context, OrderIncomeActivity.class));
        } else if (iconRes == R.drawable.ic_tool_cash_back) {
            Intent intent = new Intent(context, CommodityCashBackSetActivity.class);
            // These screens take the profile under key_e_business_user, while MyOrderActivity
            // takes it under profile.
            intent.putExtra("key_e_business_user", userProfile);
            context.startActivity(intent);
        } else if (iconRes == R.drawable.ic_tool_help) {
            // The seller flag picks the seller or buyer help address, and the event posted
            // afterwards is an analytics hit.
            new WebViewBuilder().setContext(context).setUrl((isSeller ? MeshowServerConfig.ORDER_HELP_SELLER : MeshowServerConfig.ORDER_HELP_BUYER).getUrl()).setTitle(Util.getStringRes(R.string.order_help_title)).open();
            MeshowUtilActionEvent.postSimple("637","63701");
        } else if (iconRes == R.drawable.ic_tool_distribute_orders) {
            Intent intent = new Intent(context, MyOrderActivity.class);
            // key_type 3 opens MyOrderActivity on the distribute-orders view, next to types 1 and
            // 2 used by the hub's order entries.
            intent.putExtra("key_type", 3);
            intent.putExtra("profile", userProfile);
            context.startActivity(intent);
        } else if (iconRes == R.drawable.ic_tool_order_over) {
            context.startActivity(new Intent(context, OrderOverActivity.class));
            MeshowUtilActionEvent.postSimple("638","63803");
        } else if (iconRes == R.drawable.ic_tool_seller) {
            // Role type 5 goes to the invitations screen; every other role goes to the settle-in
            // screen.
            if (userProfile.roleType == 5) {
                context.startActivity(new Intent(context, SellerInvitationsActivity.class));
                MeshowUtilActionEvent.postSimple("638","63806");
            } else {
                context.startActivity(new Intent(context, SellerSettledActivity.class));
                MeshowUtilActionEvent.postSimple("638","63805");
            }
        } else if (iconRes == R.drawable.ic_tool_commodity_manage) {
            Intent intent = new Intent(context, CommodityManageActivity.class);
            intent.putExtra("key_e_business_user", userProfile);
            context.startActivity(intent);
        } else if (iconRes == R.drawable.ic_tool_lottery) {
            context.startActivity(new Intent(context, LotteryManagerActivity.class));
        } else if (iconRes == R.drawable.ic_tool_address) {
            context.startActivity(new Intent(context, AddressListActivity.class));
            MeshowUtilActionEvent.postSimple("160","16012");
        } else if (iconRes == R.drawable.ic_tool_qq_service) {
            // Opens the chat deep link only when the external app's package is installed;
            // otherwise a toast says it is missing.
            if(MeshowUtil.isPackageInstalled(context,"com.tencent.mobileqq")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=123456789&version=1&src_type=web&web_src=http:://www.shop.example"));
                context.startActivity(intent);
            }else Util.showToastById(R.string.qq_not_installed);
        } else if (iconRes == R.drawable.ic_tool_customer_service) {
            context.startActivity(new Intent(context, MyCustomerServiceActivity.class));
            MeshowUtilActionEvent.postSimple("638","63804");
        }
    }


    @Override
    public int getCount() {
        // A null list reads as empty, so the grid shows nothing instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public ToolsItem getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * notifyDataSetChanged makes the grid redraw with the new list. Subclasses rely on this when
     * they rebuild their tools after a network reply.
     */
    public void setItems(List<ToolsItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // The click listener is attached once, at inflation. Reused cells keep it and are only
        // rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ebusiness_tool, parent, false);
            convertView.setOnClickListener(this);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(R.id.icon, holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag(R.id.icon);
        }
        // Reads items directly, unlike getItem. This holds because getCount returns 0 for a null
        // list, so no cell is requested.
        holder.bind(items.get(position));
        return convertView;
    }

    private static class ItemViewHolder {
        private View itemView;
        private ImageView iconView;
        private TextView titleView;


        ItemViewHolder(View itemView) {
            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.name);
        }

        public void bind(ToolsItem item) {
            // A null item leaves the cell showing whatever it was last bound to, including its old
            // tag.
            if (item == null) return;
            itemView.setTag(item.iconRes);
            iconView.setImageResource(item.iconRes);
            titleView.setText(item.titleRes);
        }
    }

}
