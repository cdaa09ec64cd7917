/*
 * Feeds a RecyclerView with a list of bound users under two header rows, or with a single
 * placeholder row when the list is empty. getItemViewType maps each position to one of four view
 * types, onCreateViewHolder inflates a matching layout for each type, and onBindViewHolder fills
 * them. Item rows read mBindList offset by the two header rows. The constructor's type flag picks
 * both the title string and whether each row shows a formatted date or a count. setData and
 * addData are the only ways to change the list, and both trigger a full rebind.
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
import com.galmeto.meshow.struct.OrderShareBean;

import java.util.ArrayList;
import java.util.List;

public class OrderShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Starts empty and is never null; it is filled only through setData and addData.
     */
    private List<OrderShareBean.SubBindListBean> mBindList;
     /**
      * Text for the header row. When it is null or empty the view is left untouched, so the
      * layout's own text shows.
      */
     private String mAllText;
    /**
     * A value of 1 selects time mode, with a date column and the time title; any other value
     * selects count mode.
     */
    private int mType;

    public OrderShareAdapter(Context context,int type,String allText) {
        mContext = context;
        mType = type;
        mAllText = allText;
        mBindList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // header and title rows come before the items
        if(mBindList.size() > 0){
            return mBindList.size() + 2;
        }else{
            // With no items a single row remains, and it is typed 0 for the empty placeholder.
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Types are 0 for the empty placeholder, 1 for the header text, 2 for the column title and
        // 3 for an item. With three items, positions 0 to 4 map to 1, 2, 3, 3, 3.
        if(mBindList.size() > 0){
            if(position == 0){
                return 1;
            }else if(position == 1){
                return 2;
            }else{
                return 3;
            }
        }else{
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemViewHolder){
            ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
            // Subtracts the two header rows, so position 2 reads the first element. Only type 3
            // rows reach here, and they begin at position 2.
            OrderShareBean.SubBindListBean bean = mBindList.get(position - 2);
            if(!TextUtils.isEmpty(bean.nickName)){
                itemViewHolder.nickView.setText(Util.formatNickName(bean.nickName));
            }else{
                // Cleared explicitly because the holder may be recycled from a row that showed
                // another name.
                itemViewHolder.nickView.setText("");
            }
            if(mType == 1){
                itemViewHolder.infoView.setText(Util.formatDate(Long.valueOf(bean.addTime)));
            }else{
                itemViewHolder.infoView.setText(String.valueOf(bean.subCount));
            }
        } else if(holder instanceof AllViewHolder){
            AllViewHolder vh = (AllViewHolder)holder;
            if(!TextUtils.isEmpty(mAllText)){
                vh.allView.setText(mAllText);
            }
        } else if(holder instanceof TitleViewHolder){
            TitleViewHolder vh = (TitleViewHolder)holder;
            if(mType == 1){
                vh.titleView.setText(R.string.order_share_title_time);
            }else{
                vh.titleView.setText(R.string.order_share_title_count);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("OrderIncomeDetailAdapter", "onCreateViewHolder");
        // Must stay in step with getItemViewType, which has one branch here for each type it
        // returns.
        if(viewType == 0){
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.order_share_empty_item, parent, false);
            return new EmptyViewHolder(emptyView);
        }else if(viewType == 3){
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.order_share_item, parent, false);
            return new ItemViewHolder(itemView);
        }else if(viewType == 1){
            View bannerView = LayoutInflater.from(mContext).inflate(R.layout.order_share_all_item, parent, false);
            return new AllViewHolder(bannerView);
        }else if(viewType == 2){
            View tabView = LayoutInflater.from(mContext).inflate(R.layout.order_share_title_item, parent, false);
            return new TitleViewHolder(tabView);
        }
        return null;
    }

    public void addData(List<OrderShareBean.SubBindListBean> list){
        Log.d("OrderIncomeDetailAdapter", "add Data size = " + list.size());
        mBindList.addAll(list);
        // Rebinds every row because appended items also change getItemCount and can move the
        // adapter out of the empty placeholder state.
        notifyDataSetChanged();
    }

    public void setData(List<OrderShareBean.SubBindListBean> list){
        Log.d("OrderIncomeDetailAdapter", "setData size = " + list.size());
        // Clears before adding so a reload replaces the list rather than appending to it.
        mBindList.clear();
        mBindList.addAll(list);
        notifyDataSetChanged();
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder  {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder  {
        private TextView nickView;
        private TextView infoView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            nickView = itemView.findViewById(R.id.nick_name);
            infoView = itemView.findViewById(R.id.info_text);
        }
    }

    class AllViewHolder extends RecyclerView.ViewHolder  {
        private TextView allView;
        public AllViewHolder(View itemView) {
            super(itemView);
            allView = itemView.findViewById(R.id.all_text);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder  {
        private TextView titleView;
        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_text);
        }
    }
}
