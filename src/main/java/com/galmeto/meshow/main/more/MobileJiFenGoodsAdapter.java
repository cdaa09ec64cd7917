/*
 * Binds mobile-point goods to grid cells, each showing the item's showMoney and mobile values
 * formatted for the locale. The activity supplies one click listener. Each cell's exchange button
 * gets that listener along with its item as a tag, so the listener reads the item back from the
 * tag. setGoods replaces or appends to the list, then redraws every cell.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.MobileJiFenGoods;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机积分商品列表adapter。
 */
public class MobileJiFenGoodsAdapter extends RecyclerView.Adapter<MobileJiFenGoodsAdapter.MyViewHolder> {
    private static final String TAG = "MobileJiFenGoodsAdapter";
    private Context context;
    /**
     * Created in the constructor and afterwards only cleared or filled in place, never reassigned.
     */
    private List<MobileJiFenGoods> goods;
    private View.OnClickListener clickListener;

    public MobileJiFenGoodsAdapter(Context context) {
        this.context = context;
        this.goods = new ArrayList<MobileJiFenGoods>();
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    public void setGoods(List<MobileJiFenGoods> goods, boolean isAppend) {
        if (!isAppend) {
            this.goods.clear();
        }
        // A null list always leaves the adapter empty, even in append mode. Example: with 4 items,
        // setGoods(null, true) leaves 0; a non-null list is added after the clear when isAppend is
        // false, or after the existing items when it is true.
        if (goods == null) {
            Log.logHttpReturn(TAG, "list == null");
            this.goods.clear();
        } else {
            this.goods.addAll(goods);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int position) {
        final MobileJiFenGoods item = goods.get(position);
        // A null entry is skipped, so a recycled holder keeps its previous text, tag and listener.
        if (item == null) {
            return;
        }
        viewHolder.showMoneyText.setText(Util.formatCountLocalized(item.showMoney));
        viewHolder.mobileText.setText(Util.formatCountLocalized(item.mobile));
        viewHolder.exchangeButton.setTag(item);
        // The listener is read on each bind, so a listener set later reaches only cells bound
        // after that.
        viewHolder.exchangeButton.setOnClickListener(clickListener);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.kk_mobile_jifen_goods_item, viewGroup, false));
        return viewHolder;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView showMoneyText;
        private TextView mobileText;
        private TextView exchangeButton;

        MyViewHolder(View view) {
            super(view);
            showMoneyText = view.findViewById(R.id.jifen_st);
            mobileText = view.findViewById(R.id.jifen_jt);
            exchangeButton = view.findViewById(R.id.exchange_btn);
        }
    }
}
