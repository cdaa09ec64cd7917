/*
 * Supplies rows for the income detail list. With no records it shows a single empty-state row;
 * otherwise it shows a header row with the income string, a title row, and one row per dividend
 * record. The owning activity replaces or extends the record list through setDetails and
 * addDetails, and each call redraws every row. Row positions map to records with an offset of two.
 */
package com.galmeto.meshow.order.income;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.OrderIncomeDetailBean;

import java.util.ArrayList;
import java.util.List;

public class OrderIncomeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: getItemViewType returns one of these four, and onCreateViewHolder inflates a
     * layout for each.
     */
    private static final int EMPTY_TYPE = 0;
    private static final int ALL_INCOME = 1;
    private static final int TITLE = 2;
    private static final int DETAIL_ITEM = 3;

    private Context context;
    /**
     * Set once in the constructor and shown in the header row; setDetails and addDetails never
     * change it.
     */
    private String incomeText;

    private List<OrderIncomeDetailBean.DividendDetailListBean> dividendDetails;

    public OrderIncomeDetailAdapter(Context context, String incomeText) {
        this.context = context;
        this.incomeText = incomeText;
        dividendDetails = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Example: 3 records give 5 rows (header, title and 3 items), and 0 records give 1 row,
        // the empty state.
        return dividendDetails.size() > 0 ? dividendDetails.size() + 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return dividendDetails.size() > 0 ? (position == 0 ? ALL_INCOME : (position == 1 ? TITLE : DETAIL_ITEM)) : EMPTY_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.logDoTaskMsgIn("OrderIncomeDetailAdapter", "onCreateViewHolder");
        if (viewType == EMPTY_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_order_income_empty, parent, false);
            return new EmptyViewHolder(view);
        } else if (viewType == DETAIL_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_order_income_detail, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == ALL_INCOME) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_order_income_all, parent, false);
            return new AllViewHolder(view);
        } else if (viewType == TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_order_income_title, parent, false);
            return new TitleViewHolder(view);
        }
        // Not reached for any type from getItemViewType, which returns only the four types handled
        // above.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Item rows start at position 2, so position 4 reads record 2. Empty and title holders
            // bind nothing and show their layout as inflated.
            OrderIncomeDetailBean.DividendDetailListBean dividend = dividendDetails.get(position - 2);
            // The nickname is shown masked when non-empty and cleared otherwise.
            if (!TextUtils.isEmpty(dividend.nickName)) {
                itemHolder.nickNameText.setText(Util.maskString(dividend.nickName));
            } else {
                itemHolder.nickNameText.setText("");
            }
            itemHolder.timeText.setText(Util.formatFullDateTime(dividend.dividendTime));
            itemHolder.amountText.setText(Util.formatYuanFromCents(dividend.dividendAmount));

        } else if (holder instanceof AllViewHolder) {
            AllViewHolder allHolder = (AllViewHolder) holder;
            allHolder.incomeText.setText(incomeText);
        }
    }

    /**
     * Inner holder classes. The empty and title holders have no views to bind.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    class AllViewHolder extends RecyclerView.ViewHolder {
        private TextView incomeText;
        public AllViewHolder(View itemView) {
            super(itemView);
            incomeText = (TextView) itemView.findViewById(R.id.income_amount);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nickNameText;
        private TextView amountText;
        private TextView timeText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nickNameText = itemView.findViewById(R.id.nick_name);
            amountText = itemView.findViewById(R.id.income_amount);
            timeText = itemView.findViewById(R.id.income_time);
        }
    }

    public void addDetails(List<OrderIncomeDetailBean.DividendDetailListBean> details) {
        Log.logDoTaskMsgIn("OrderIncomeDetailAdapter", "add Data size = " + details.size());
        dividendDetails.addAll(details);
        // The first records also add the header and title rows and change the view type at
        // position 0. A full notifyDataSetChanged covers that, where a range notice for the new
        // items alone would not.
        notifyDataSetChanged();
    }

    public void setDetails(List<OrderIncomeDetailBean.DividendDetailListBean> details) {
        Log.logDoTaskMsgIn("OrderIncomeDetailAdapter", "setData size = " + details.size());
        // Clears, then copies the elements into the adapter's own list, so later changes to the
        // list passed in are not seen here.
        dividendDetails.clear();
        dividendDetails.addAll(details);
        notifyDataSetChanged();
    }
}
