/*
 * Backs a RecyclerView of daily income records, with one row per record or a single empty-state
 * row when there are none. Each record row shows a formatted date and five amounts divided by
 * 1000. The showExtra flag, fixed at construction, shows or hides two sub-layouts together.
 * setData replaces the records and refreshes the whole list.
 */
package com.galmeto.meshow.invite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.InviteIncomeBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InviteDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<InviteIncomeBean.ListBean> items;

    /**
     * Set once in the constructor, and applied to both detailLayout and statisticsLayout on every
     * bind.
     */
    private boolean showExtra;

    private Context context;

    public InviteDetailAdapter(Context context, boolean showExtra) {
        this.context = context;
        items = new ArrayList<>();
        this.showExtra = showExtra;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == 0) {
            itemView = LayoutInflater.from(context).inflate(2131493484, parent, false);
            return new ItemViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(context).inflate(2131493486, parent, false);
            return new ItemEmptyViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            // Only type 0 holders exist while items is non-empty, so position indexes items
            // directly.
            bindItem((ItemViewHolder) holder, items.get(position));
        } else if (holder instanceof ItemEmptyViewHolder) {
            ((ItemEmptyViewHolder) holder).emptyText.setText(2131757654);
        }

    }


    @Override
    public int getItemCount() {
        // An empty list still yields 1 so that the empty-state row appears.
        if (items.size() > 0) {
            return items.size();
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null && items.size() > 0) {
            return 0;
        } else {
            return 1;
        }
    }

    private void bindItem(ItemViewHolder holder, InviteIncomeBean.ListBean listBean) {

        // Both layouts are set explicitly on each bind, whichever way showExtra goes, so a
        // recycled row never keeps other visibility.
        if (showExtra) {
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.statisticsLayout.setVisibility(View.VISIBLE);
        } else {
            holder.statisticsLayout.setVisibility(View.GONE);
            holder.detailLayout.setVisibility(View.GONE);
        }

        holder.dateText.setText(formatDate(listBean.dtime));
        // When statistics is 0, the day, invite and recharge amounts are replaced by one fixed
        // string resource. The live-task and live amounts are still shown as numbers.
        if (listBean.statistics == 0) {
            holder.dayIncomeText.setText(2131757656);
            holder.inviteIncomeText.setText(2131757656);
            holder.rechargeIncomeText.setText(2131757656);
            // Division by 1000d keeps the fraction; for example, liveTaskIncome 2500 is passed to
            // Util.formatMoney as 2.5.
            holder.liveTaskIncomeText.setText(Util.formatMoney(listBean.liveTaskIncome / 1000d));
            holder.liveIncomeText.setText(Util.formatMoney(listBean.liveIncome / 1000d));
        } else {
            holder.dayIncomeText.setText(Util.formatMoney(listBean.dayIncome / 1000d));
            holder.inviteIncomeText.setText(Util.formatMoney(listBean.inviteIncome / 1000d));
            holder.rechargeIncomeText.setText(Util.formatMoney(listBean.rechargeIncome / 1000d));
            holder.liveTaskIncomeText.setText(Util.formatMoney(listBean.liveTaskIncome / 1000d));
            holder.liveIncomeText.setText(Util.formatMoney(listBean.liveIncome / 1000d));

        }

    }


    /**
     * The time is in epoch milliseconds and is formatted in the device time zone. Month and day
     * are zero-padded, e.g. March 5 gives "03" + month suffix + "05" + day suffix. The suffixes
     * are quoted, so their letters are text, not pattern letters. A new formatter is built per
     * call, so no formatter state is shared between calls.
     */
    public static String formatDate(long time) {
        String month = ResourceUtil.getStringById(2131758276);
        String day = ResourceUtil.getStringById(2131756697);
        SimpleDateFormat format = new SimpleDateFormat("MM'" + month + "'dd'" + day + "'", Locale.CHINA);
        return format.format(time);
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;
        TextView dayIncomeText;
        TextView inviteIncomeText;
        TextView rechargeIncomeText;
        RelativeLayout statisticsLayout;
        TextView liveTaskIncomeText;
        RelativeLayout detailLayout;
        TextView liveIncomeText;

        public ItemViewHolder(View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.date_text);
            // dayIncome is shown in income_person_text and inviteIncome in income_actor_text, so
            // edits must follow these IDs rather than the field names.
            dayIncomeText = itemView.findViewById(R.id.income_person_text);
            inviteIncomeText = itemView.findViewById(R.id.income_actor_text);
            rechargeIncomeText = itemView.findViewById(R.id.income_recharge_text);
            statisticsLayout = itemView.findViewById(R.id.statistics_layout);
            liveTaskIncomeText = itemView.findViewById(R.id.income_live_task_task_text);
            // detailLayout is bound to live_task_layout, which showExtra toggles along with
            // statisticsLayout.
            detailLayout = itemView.findViewById(R.id.live_task_layout);
            liveIncomeText = itemView.findViewById(R.id.income_live_text);

        }

    }

    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView emptyText;

        public ItemEmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.empty_text);
        }
    }


    /**
     * Logs with the tag "InviteActorAdapter" and calls toString on list, so list must be non-null.
     * The whole list is redrawn afterwards.
     */
    public void setData(List<InviteIncomeBean.ListBean> list) {
        Log.i("InviteActorAdapter", "list = " + list.toString());
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }


}
