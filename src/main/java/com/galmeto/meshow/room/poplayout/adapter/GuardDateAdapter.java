/*
 * Backs a GridView of guard period options. Each cell shows its period, a discount badge when the
 * discount covers that period, and either selected or normal styling. count mirrors the size of
 * priceList after setPriceList, and selectedPosition tracks the one highlighted cell. Tapping a
 * cell selects it, redraws all cells, reports the choice through OnGuardListener and logs an event
 * whose code depends on the position. mode chooses between two colour and background sets.
 */
package com.galmeto.meshow.room.poplayout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.GuardPriceInfo;

import java.util.ArrayList;
import java.util.List;

public class GuardDateAdapter extends BaseAdapter {

    interface OnGuardListener {
        void onSelected(int position, GuardPriceInfo priceInfo);
    }

    private List<GuardPriceInfo> priceList = new ArrayList<>();
    /**
     * Set only in setPriceList, from the copied list's size, and read by getCount and getItem.
     */
    private int count;
    private Context context;
    private OnGuardListener guardListener;
    private float discount;
    private int remainDiscountDay;
    /**
     * -1 means nothing is selected, so no cell gets selected styling until selectPosition is
     * called.
     */
    private int selectedPosition = -1;
    private int mode;

    public GuardDateAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (position < count) {
            return priceList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A newly inflated cell stores its holder in the view tag, and a recycled cell reads it
        // back, so findViewById runs once per cell.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_guard_date, parent, false);
            holder.background = view.findViewById(R.id.date_item);
            holder.periodText = view.findViewById(R.id.period_text);
            holder.discountText = view.findViewById(R.id.discount_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // mode 0 uses the first style set and any other value uses the alternate set; unselected
        // text has the same colour in both.
        if (mode == 0) {
            if (selectedPosition == position) {
                holder.periodText.setTextColor(context.getResources().getColor(R.color.date_selected_color));
                holder.background.setBackgroundResource(R.drawable.date_selected_bg);
            } else {
                holder.periodText.setTextColor(context.getResources().getColor(R.color.date_normal_color));
                holder.background.setBackgroundResource(R.drawable.date_normal_bg);
            }
        } else {
            if (selectedPosition == position) {
                holder.periodText.setTextColor(context.getResources().getColor(R.color.date_selected_color_alt));
                holder.background.setBackgroundResource(R.drawable.date_selected_bg_alt);
            } else {
                holder.periodText.setTextColor(context.getResources().getColor(R.color.date_normal_color));
                holder.background.setBackgroundResource(R.drawable.date_normal_bg_alt);
            }
        }
        GuardPriceInfo info = priceList.get(position);
        holder.periodText.setText(context.getString(R.string.period_format, info.getPeriod()));
        // Same rule as GuardBuyControl.isDiscounted, using the values from setDiscountInfo. For
        // example, discount 0.85 becomes 8.5 before formatDecimal3 formats it.
        if (discount < 1 && discount > 0 && remainDiscountDay >= info.getPeriod()) {
            holder.discountText.setVisibility(View.VISIBLE);
            holder.discountText.setText(context.getString(R.string.discount_format, Util.formatDecimal3(discount * 10)));
        } else {
            holder.discountText.setVisibility(View.GONE);
        }

        // The click listener is set again on every getView with this call's position, so a
        // recycled cell reports the position it currently shows.
        holder.background.setOnClickListener(v -> onItemClick(position, v));
        return view;
    }

    private void onItemClick(int position, View view) {
        // Tapping the cell that is already selected does nothing: no repeat callback and no event.
        if (selectedPosition == position) return;
        selectPosition(position);
        // The event is logged after selectPosition, so the listener has already run when the event
        // code from getEventCode is recorded.
        MeshowUtilActionEvent.insertNormalPage(context, "305", getEventCode(position));
    }

    public void selectPosition(int position) {
        selectedPosition = position;
        // Redraws every cell, so the previous selection loses its highlight.
        notifyDataSetChanged();
        // With an empty list the callback is skipped, so selecting position 0 before any prices
        // arrive only records the index.
        if (guardListener != null && !priceList.isEmpty())
            guardListener.onSelected(position, priceList.get(position));
    }

    public void setPriceList(List<GuardPriceInfo> priceList) {
        // Clearing first makes this a replacement, not an append.
        this.priceList.clear();
        if (priceList == null) {
            Log.logDoTaskMsgIn("GuardDateAdapter", "append Price Data is null ");
            return;
        }
        this.priceList.addAll(priceList);
        count = this.priceList.size();
        notifyDataSetChanged();
    }

    public void setDiscountInfo(float discount, int remainDay) {
        // Not followed by a notify. The values reach the cells at the next redraw, which
        // setGuardInfo triggers through selectPosition.
        this.discount = discount;
        this.remainDiscountDay = remainDay;
    }

    public void setOnGuardListener(OnGuardListener listener) {
        this.guardListener = listener;
    }

    class ViewHolder {
        /**
         * Declared as a TextView because the cell's background view is looked up as one.
         */
        TextView background;
        TextView periodText;
        TextView discountText;
    }

    private String getEventCode(int position){
        // Positions 1 to 3 have their own codes; position 0 and anything past 3 fall back to
        // 30503.
        switch (position){
            case 1:
                return "30504";
            case 2:
                return "30505";
            case 3:
                return "30506";
        }
        return "30503";
    }

}
