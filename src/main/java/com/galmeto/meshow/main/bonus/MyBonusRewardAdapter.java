/*
 * Feeds the bonus list: row 0 is always a summary header, followed by one row per history entry,
 * or by a single placeholder row when there are no entries. The activity pushes the summary
 * through setBountyInfo and history pages through clearItems and addItems, and binding reads those
 * two pieces of state. Depending on Util.needWithdrawConfirm, the header's withdraw button either
 * hands off to the activity's listener or asks for confirmation and then opens the withdraw
 * screen.
 */
package com.galmeto.meshow.main.bonus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.BonusRewardDetail;
import com.galmeto.kkcommon.struct.BonusRewardInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.Locale;

public class MyBonusRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header is only position 0; the empty type appears only when there are no items.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_EMPTY = 3;

    private Context context;
    private ArrayList<BonusRewardDetail> items;
    private AdapterListener listener;
    private BonusRewardInfo bountyInfo;

    public MyBonusRewardAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(context).inflate(R.layout.kk_item_bounty_header, parent, false);
            return new HeaderViewHolder(v);
        } else if (viewType == TYPE_EMPTY) {
            View v = LayoutInflater.from(context).inflate(R.layout.kk_item_bounty_empty, parent, false);
            return new EmptyViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.kk_item_bounty_list, parent, false);
            return new ItemViewHolder(v);
        }
    }

    public void setAdapterListener(AdapterListener l) {
        listener = l;
    }

    @Override
    public int getItemCount() {
        // An empty list still gives 2 rows, the header and the placeholder; otherwise it is the
        // items plus the header, so 5 items give 6.
        if (items == null || items.size() == 0) {
            return 2;
        }
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else if (items == null || items.size() == 0) {
            return TYPE_EMPTY;
        } else {
            return TYPE_ITEM;
        }
    }


    public void addItems(ArrayList<BonusRewardDetail> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Appends the rows and redraws everything, which also replaces the placeholder row once
        // the first items arrive.
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears without notifying; the activity follows this with addItems when a response carries a
     * list, and that call's notifyDataSetChanged redraws.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Data rows are shifted by one for the header, so adapter position 3 binds item index 2;
        // the empty row needs no binding.
        if (getItemViewType(position) == TYPE_HEADER && holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder);
        } else if (getItemViewType(position) == TYPE_ITEM && holder instanceof ItemViewHolder) {
            bindItem((ItemViewHolder) holder, position - 1);
        }
    }

    public void setBountyInfo(BonusRewardInfo info) {
        // A null summary is ignored so the earlier one stays, and only the header row is
        // refreshed.
        if (info != null) {
            bountyInfo = info;
            notifyItemChanged(0);
        }
    }

    private void bindHeader(HeaderViewHolder holder) {
        // Nothing is bound until a summary arrives, including the withdraw click listener.
        if (bountyInfo != null) {
            // Amounts are divided by 100 and shown with two decimals, so 12345 becomes "123.45".
            holder.totalText.setText(String.format(Locale.US, "%.2f", (bountyInfo.totalMoney / 100f)));
            holder.countText.setText(String.valueOf(bountyInfo.bountyTimes));
            holder.rankText.setText(String.valueOf(bountyInfo.bountyLevel));
            holder.valueText.setText(String.format(Locale.US, "%.2f", (bountyInfo.bountyValue / 100f)));
            holder.withdrawButton.setOnClickListener(v -> {
                // With no listener set, a click does nothing, and that includes the confirmation
                // path.
                if (listener != null) {
                    if (!Util.needWithdrawConfirm()) {
                        listener.onWithdrawClick();
                        MeshowUtilActionEvent.insertNormalPage(context, "604", "60404");
                    } else {
                        showConfirmDialog();
                        MeshowUtilActionEvent.insertNormalPage(context, "604", "60405");
                    }
                }
            });

        }
    }

    private void showConfirmDialog() {
        new KKDialog.Builder(context)
                .setMessage(context.getString(R.string.kk_bounty_swipe_card_text))
                .setPositiveButton(context.getString(R.string.sure), this::onDialogConfirm)
                .setNegativeButton(context.getString(R.string.kk_web_cancel), null)
                .create().show();
    }

    /**
     * Opens the withdraw screen, passing 0L as the second argument.
     */
    private void onDialogConfirm(KKDialog dialog) {
        Util.startWithdrawActivity(context, 0L);
    }

    private void bindItem(ItemViewHolder holder, int position) {
        if (listener != null) {
            listener.onItemBound(position);
        }
        // Only the first data row shows its divider.
        if (position == 0) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        // Guards against a position past the end of the list; a null entry returns after the
        // divider is set, without changing the texts.
        if (items != null && items.size() > 0 && position < items.size()) {
            BonusRewardDetail model = items.get(position);
            if (model == null) {
                return;
            }
            // A type that matches none of the constants below shows an empty label.
            String type = "";
            if (model.type == BonusRewardDetail.TYPE_GET_GIFT) {
                type = context.getString(R.string.kk_bonus_money_type_get_gift);
            } else if (model.type == BonusRewardDetail.TYPE_DROP) {
                type = context.getString(R.string.kk_bonus_money_type_drop);
            } else if (model.type == BonusRewardDetail.TYPE_MONEY_ROOM) {
                type = context.getString(R.string.kk_bonus_money_type_money_room);
            } else if (model.type == BonusRewardDetail.TYPE_BUY_BOUNTY) {
                type = context.getString(R.string.kk_bonus_money_type_buy_bounty);
            } else if (model.type == BonusRewardDetail.TYPE_SHOP) {
                type = context.getString(R.string.kk_income_type_shop);
            } else if (model.type == BonusRewardDetail.TYPE_HOUR_BOUNTY) {
                type = context.getString(R.string.kk_hour_bounty_income);
            }else if(model.type == BonusRewardDetail.TYPE_WEEK_STAR){
                type = context.getString(R.string.kk_week_star_list);
            }
            holder.typeText.setText(type);
            holder.timeText.setText(model.time);
            String income ;

            // Positive amounts get an explicit plus sign, and negatives already carry the minus
            // from formatting: 250 gives "+2.50", -250 gives "-2.50" and 0 gives "0.00".
            if (model.amount > 0) {
                income = "+" + String.format(Locale.US, "%.2f", model.amount / 100f);
            } else {
                income = String.format(Locale.US, "%.2f", model.amount / 100f);
            }
            holder.amountText.setText(income);
        }
    }

    /**
     * Holds the four summary texts and the withdraw button from the header layout.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            totalText = itemView.findViewById(R.id.total_money_text_tv);
            countText = itemView.findViewById(R.id.bounty_times_text_tv);
            rankText = itemView.findViewById(R.id.bounty_level_text_tv);
            valueText = itemView.findViewById(R.id.bounty_value_text_tv);
            withdrawButton = itemView.findViewById(R.id.bounty_withdraw);
        }

        TextView totalText;
        TextView countText;
        TextView rankText;
        TextView valueText;
        TextView withdrawButton;
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.bounty_divider);
            typeText = itemView.findViewById(R.id.bounty_money_type_text_tv);
            timeText = itemView.findViewById(R.id.bounty_money_time_text_tv);
            amountText = itemView.findViewById(R.id.bounty_money_amount_text_tv);
        }

        View divider;
        TextView typeText;
        TextView timeText;
        TextView amountText;
    }

    /**
     * The activity implements this: onWithdrawClick shows its rule dialog, and onItemBound
     * receives the item index of each data row as it is bound.
     */
    public interface AdapterListener {
        void onWithdrawClick();

        void onItemBound(int postion);

    }
}
