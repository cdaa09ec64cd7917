/*
 * Shows a list of goods in a RecyclerView, one row per BringGoodInfo, with picture, 1-based index,
 * sold-out label, name, price and an action button. Rows are filled from the adapter's own list,
 * which setItems replaces and addItems extends, each followed by a full refresh. Taps on a row
 * report action type 0 and taps on the action button report type 1 to the listener, and both are
 * ignored while hideActions is set.
 */
package com.galmeto.kkcommon.bringgoods;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.BringGoodInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BringGoodsAdapter extends RecyclerView.Adapter<BringGoodsAdapter.ViewHolder> {
    private Context context;
    private ArrayList<BringGoodInfo> items;
    private BringGoodsAdapter.IBringGoodsAdapterListener listener;
    /**
     * Read at bind time and on every click, so changing it through setHideActions only changes the
     * visibility of rows bound afterwards.
     */
    private boolean hideActions=false;

    public BringGoodsAdapter(Context context, BringGoodsAdapter.IBringGoodsAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Row tap: reports action type 0, and does nothing when actions are hidden or no listener was
     * given.
     */
    private void onItemClick(BringGoodInfo item, View view) {
        if(hideActions){
            return;
        }
        if(listener!=null){
            listener.onGoodsClick(item,0);
        }
    }
    /**
     * Action button tap: same checks as a row tap but reports action type 1.
     */
    private void onActionClick(BringGoodInfo item, View view) {
        if(hideActions){
            return;
        }
        if(listener!=null){
            listener.onGoodsClick(item,1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BringGoodInfo info = items.get(position);
        if(info!=null){
            // Holders are recycled, so the old drawable is cleared first; otherwise a row without
            // a picture URL would keep the previous item's image.
            holder.picture.setImageDrawable(null);
            if(!TextUtils.isEmpty(info.itemPicUrl)){
                GlideUtil.loadImage(holder.picture,info.itemPicUrl,null);
            }
            // The index is the adapter position plus one, so position 0 shows "1".
            holder.indexText.setText(""+(position+1));//序号
            // A stock count of zero or below shows the sold-out label.
            if(info.stockNum <= 0) {
                holder.soldOutLabel.setVisibility(View.VISIBLE);
            } else {
                holder.soldOutLabel.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(info.itemName)){
                holder.nameText.setText(info.itemName);
            }else{
                holder.nameText.setText("");
            }
            // The price is divided by 100 before formatting, so 1990 becomes 19.9; division by 100
            // always ends in a finite decimal, so divide without a scale does not throw.
            BigDecimal b1 = new BigDecimal(info.itemPrice);
            BigDecimal b2 = new BigDecimal(100);
            BigDecimal b3 = b1.divide(b2);
            String price = Util.formatDecimal(b3);
            holder.priceText.setText(price);
            // Listeners are set only while actions are shown; listeners left on a recycled row
            // from an earlier bind still do nothing, because both click methods check hideActions.
            if(!hideActions){
                holder.actionText.setVisibility(View.VISIBLE);
                holder.actionText.setOnClickListener(v -> onActionClick(info,v));
                holder.rootLayout.setOnClickListener(v -> onItemClick(info,v));
            }else{
                holder.actionText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Nothing is shown until items are first set.
        return items==null?0:items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bring_goods, parent, false);

        return new ViewHolder(view);
    }

    /**
     * A null argument is ignored and the current rows stay; otherwise the adapter's list is
     * cleared and refilled from the given elements.
     */
    public void setItems(ArrayList<BringGoodInfo> goods) {
        if(goods==null){
            return;
        }
        if(items==null){
            items = new ArrayList<>();
        }else{
            items.clear();
        }
        items.addAll(goods);
        notifyDataSetChanged();
    }

        public void setHideActions(boolean hide){
        this.hideActions=hide;
    }

    /**
     * Appends after the existing rows, so with 10 rows shown, 5 more get indexes 11 to 15.
     */
    public void addItems(ArrayList<BringGoodInfo> goods) {
        if(goods==null){
            return;
        }
        if(items==null){
            items = new ArrayList<>();
        }
        items.addAll(goods);
        notifyDataSetChanged();
    }

    /**
     * Inner, not static, because it needs the adapter's context to set the action button's label.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        ImageView picture;
        TextView indexText;
        TextView soldOutLabel;
        TextView nameText;
        TextView priceText;
        TextView actionText;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.goods_root);
            picture = itemView.findViewById(R.id.goods_pic);
            indexText = itemView.findViewById(R.id.goods_index);
            indexText.setVisibility(View.VISIBLE);
            soldOutLabel = itemView.findViewById(R.id.goods_sold_out);
            nameText = itemView.findViewById(R.id.goods_name);
            priceText = itemView.findViewById(R.id.goods_price);
            actionText = itemView.findViewById(R.id.goods_action);
            actionText.setText(context.getString(R.string.bring_goods_action));
        }
    }


    /**
     * actionType is 0 for a tap on the row and 1 for a tap on the action button.
     */
    public interface IBringGoodsAdapterListener {
        void onGoodsClick(BringGoodInfo data,int actionType);
    }

}
