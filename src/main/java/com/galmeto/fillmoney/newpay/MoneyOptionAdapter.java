/*
 * Feeds a list of preset recharge amounts whose contents depend on the chosen tier. selectCategory
 * copies one of three preset lists into the working list and clears the selection.
 * setSelectedPosition marks one row. Both then call notifyDataSetChanged, so getView restyles
 * every row. getSelectedAmount reads the working list at the selected index and returns the chosen
 * value to callers.
 */
package com.galmeto.fillmoney.newpay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.kkfillmoney.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 新支付页面的金额选项adapter，按所选档位展示该档位下的金额列表
 */
public class MoneyOptionAdapter extends BaseAdapter {
    /**
     * These preset lists are public and are read only when selectCategory copies them, so any
     * change shows after the next selectCategory call.
     */
    public List<Integer> defaultAmounts = Arrays.asList(10,20,50,100,300,500);
    public List<Integer> promoAmounts = Arrays.asList(20,30,50,100);
    public List<Integer> vipAmounts = Arrays.asList(50,100);
    private LayoutInflater inflater;
    /**
     * Index into currentAmounts of the highlighted row, where -1 means none; it is not
     * bounds-checked when it is set.
     */
    private int selectedPosition;
    private List<Integer> currentAmounts;
    private Context context;
    private int category;

    public MoneyOptionAdapter(Context context){
        inflater = LayoutInflater.from(context);
        currentAmounts = new ArrayList<>();
        this.context = context;
    }

    /**
     * 点击某个档位，有三种，默认、促销和vip档
     * @param type 档位：0、1、2
     */
    public void selectCategory(int type){
        // Clearing and resetting first means an unknown type (anything but 0, 1 or 2) leaves an
        // empty list with nothing selected.
        currentAmounts.clear();
        selectedPosition = -1;
        category = type;
        switch (category){
            case 0:
                currentAmounts.addAll(defaultAmounts);
                break;
            case 1:
                currentAmounts.addAll(promoAmounts);
                break;
            case 2:
                currentAmounts.addAll(vipAmounts);
                break;

        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return currentAmounts.size();
    }

    @Override
    public Object getItem(int position) {
        return currentAmounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View retView;
        // A row is inflated only when there is none to recycle; a recycled row is reused through
        // the holder stored in its tag.
        if (convertView == null){
            holder = new ViewHolder();
            retView = inflater.inflate(R.layout.item_money_option,parent,false);
            holder.container = retView.findViewById(R.id.money_option_container);
            holder.amountText = retView.findViewById(R.id.money_option_amount);
            holder.labelText = retView.findViewById(R.id.money_option_label);
            retView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
            retView = convertView;
        }
        /**
         * 各种状态的样式设置
         */
        holder.amountText.setText(currentAmounts.get(position).toString());
        // Both branches set the background and the selected state, because a recycled row may
        // still carry the highlight of another position.
        if (position == selectedPosition){
            holder.container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.money_option_bg_selected));
            holder.amountText.setSelected(true);
            holder.labelText.setSelected(true);
        } else {
            holder.container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.money_option_bg_normal));
            holder.amountText.setSelected(false);
            holder.labelText.setSelected(false);
        }
        return retView;
    }


    /**
     * 获取当前选中按钮的金额数值
     * @return 选中的金额，没有选中时为0
     */
    public int getSelectedAmount(){
        // Guards against a selection of -1 or one past the end; for example,
        // setSelectedPosition(5) on the four-amount promo tier returns 0, while position 2 on that
        // tier returns 50.
        if (currentAmounts.size() > 0 && selectedPosition >= 0 && selectedPosition < currentAmounts.size()){
            return currentAmounts.get(selectedPosition);
        }
        return 0;
    }

    /**
     * Any index is stored unchecked; an out-of-range value just highlights no row and makes
     * getSelectedAmount return 0.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    static class ViewHolder{
        public View container;
        public TextView amountText;
        public TextView labelText;
    }
}
