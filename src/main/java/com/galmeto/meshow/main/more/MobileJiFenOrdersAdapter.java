/*
 * Holds the MobileJiFenOrder list for the orders screen and binds each entry into a row with a
 * formatted detail line, the recharge time and a state label. setOrders replaces or appends the
 * list, and updateOrder changes one entry's state matched by orderId. Both redraw the whole list
 * with notifyDataSetChanged.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.MobileJiFenOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MobileJiFenOrdersAdapter extends RecyclerView.Adapter<MobileJiFenOrdersAdapter.MyViewHolder> {
    private Context context;
    /**
     * Starts as an empty list, and setOrders clears it instead of assigning null, so it stays
     * non-null.
     */
    private List<MobileJiFenOrder> orders;
    private View.OnClickListener clickListener;
    private static final String TAG = "MobileJiFenOrdersAdapter";

    public MobileJiFenOrdersAdapter(Context context) {
        this.context = context;
        this.orders = new ArrayList<>();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    /**
     * The first entry with an equal orderId gets the new state, then the list redraws and the loop
     * stops. A null order, an empty orderId or no match leaves everything unchanged.
     */
    public void updateOrder(MobileJiFenOrder order) {
        if (orders != null && !orders.isEmpty() && order != null && !TextUtils.isEmpty(order.orderId)) {
            for (MobileJiFenOrder one : orders) {
                if (order.orderId.equals(one.orderId)) {
                    one.state = order.state;
                    notifyDataSetChanged();

                    return;
                }
            }
        }
    }

    /**
     * With more false the list is cleared first. A null list also clears everything, even when
     * more is true, so a null appended page empties the list.
     */
    public void setOrders(List<MobileJiFenOrder> list,boolean more) {
        if (!more) {
            this.orders.clear();
        }

        if (list == null) {
            Log.logHttpReturn(TAG, "list == null");
            this.orders.clear();
        } else {
            this.orders.addAll(list);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MobileJiFenOrdersAdapter.MyViewHolder holder, int position) {
        MobileJiFenOrder order = orders.get(position);
        if(order == null) return;

        holder.detailText.setText(Html.fromHtml(ResourceUtil.getStringFormatted(R.string.kk_mobile_jifen_hexiao_detail,
                Util.formatCountLocalized(order.showmoney),Util.formatCountLocalized(order.mobile))));
        // rechargeTime is treated as epoch milliseconds and formatted in the device's default time
        // zone.
        holder.timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(order.rechargeTime)));
        // State 0 shows one label and any other state shows the other.
        holder.hexiaoYText.setText(order.state == 0 ? R.string.kk_mobile_jifen_hexiao_y_n : R.string.kk_mobile_jifen_hexiao_y);

        // The divider is hidden on the last row only.
        holder.lineView.setVisibility(position == orders.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public MobileJiFenOrdersAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        LayoutInflater inflater = LayoutInflater.from(context);
        return new MobileJiFenOrdersAdapter.MyViewHolder(inflater.inflate(
                R.layout.kk_mobile_jifen_orders_item,
                viewGroup, false));
    }

    /**
     * Caches the row's child views so binding does not repeat the findViewById lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView detailText;
        private TextView timeText;
        private TextView hexiaoYText;
        private View hexiaoNView;
        private View hexiaoTagView;
        private View lineView;

        MyViewHolder(View view) {
            super(view);

            detailText = view.findViewById(R.id.detail);
            timeText = view.findViewById(R.id.time);
            hexiaoYText = view.findViewById(R.id.hexiao_y);
            hexiaoNView = view.findViewById(R.id.hexiao_n);
            hexiaoTagView = view.findViewById(R.id.hexiao_tag);
            lineView = view.findViewById(R.id.line);
        }
    }

}
