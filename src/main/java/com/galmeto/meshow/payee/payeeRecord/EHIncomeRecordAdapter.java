/*
 * Lists income records in a RecyclerView, one row per record showing its date and formatted
 * amount, plus a single empty-state row when there are none. View type 0 marks record rows and
 * type 1 the empty row. getItemCount and getItemViewType both decide from whether items is empty,
 * and onCreateViewHolder and onBindViewHolder follow that choice. Records arrive through setItems
 * for a first page and through appendList for later pages.
 */
package com.galmeto.meshow.payee.payeeRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.IncomeListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EHIncomeRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<IncomeListBean.ListBean> items= new ArrayList<>();
    private Context context;
    public EHIncomeRecordAdapter(Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // View type 0 inflates the record row layout, and every other type gets the empty-state
        // layout.
        if(i==0){
            View view = LayoutInflater.from(context).inflate(2131492977,viewGroup,false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(2131493486,viewGroup,false);
            return new ItemEmptyViewHolder(view);
        }
    }

    public void appendList(List<IncomeListBean.ListBean> list) {
        // list must not be null: its size is logged and then all its entries are appended.
        Log.d("ViewHolderAdapter", "appendList size = " + list.size());
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One empty-state row is shown when there are no items
        return items.size() > 0? items.size():1;
    }

    @Override
    public int getItemViewType(int position) {
        // All positions share one type, because either every row is a record or the only row is
        // the empty one.
        if(items.size()>0){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            IncomeListBean.ListBean listBean = items.get(position);
            ItemViewHolder item = (ItemViewHolder) holder;
            // Long.valueOf turns the date field into the epoch milliseconds that formatDate
            // expects.
            item.dateText.setText(formatDate(Long.valueOf(listBean.date)));
            item.amountText.setText(Util.formatString(2131758000,Util.formatMoney(listBean.amount)));
        } else if(holder instanceof ItemEmptyViewHolder){
            ItemEmptyViewHolder item = (ItemEmptyViewHolder) holder;
            // The empty row hides its image and shows only the tip text.
            item.emptyText.setText(2131755424);
            item.emptyImage.setVisibility(View.GONE);
        }
    }
    class ItemViewHolder extends RecyclerView.ViewHolder{
        private TextView dateText,amountText;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.item_date);
            amountText = itemView.findViewById(R.id.item_amount);
        }
    }

    class ItemEmptyViewHolder extends RecyclerView.ViewHolder{
        private TextView emptyText;
        private ImageView emptyImage;
        public ItemEmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.empty_tips);
            emptyImage = itemView.findViewById(R.id.empty_image);
        }
    }

    public void clearItems(){
        // This does not call notifyDataSetChanged, so an attached RecyclerView still shows the old
        // rows until the next set or append.
        if(items!=null){
            items.clear();
        }
    }

    public void setItems(List<IncomeListBean.ListBean> list) {
        items.clear();
        // The first notify makes the view drop the old rows. The second shows the new list, or the
        // single empty row when the list is empty.
        notifyDataSetChanged();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public static String formatDate(Long date) {
        // A new formatter is built on each call, so no SimpleDateFormat is shared across threads.
        // It uses the device's default time zone, so 0 formats as 1970-01-01 in zones at or ahead
        // of UTC and as 1969-12-31 in zones behind it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(date));
    }
}
