/*
 * Shows one level of area names as a RecyclerView list, colouring the row at selectedPosition
 * differently and reporting taps to an IAddressAreaCb along with the level this adapter was built
 * for. setData replaces the whole list and the highlighted index together. A tap moves the
 * highlight, redraws all rows and then always fires the callback, even for a row that was already
 * highlighted, so the listener can treat a repeat tap as its own case.
 */
package com.galmeto.meshow.order.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.AreaInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class AddressAreaAdapter extends RecyclerView.Adapter<AddressAreaAdapter.ItemViewHolder> {
    private List<AreaInfo> areaList;
    private Context context;
    /**
     * 列表所在的层级，对应页面索引
     */
    private int level;
    private IAddressAreaCb listener;
    /**
     * -1 means no row is highlighted, since no position equals it.
     */
    private int selectedPosition = -1;

    public AddressAreaAdapter(Context context, int level) {
        this.context = context;
        this.level = level;
        areaList = new ArrayList<AreaInfo>();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        final AreaInfo area = areaList.get(position);
        // A null entry gets no new text, colour or click listener in this bind.
        if (area == null) {
            return;
        }
        itemViewHolder.nameView.setText(area.areaName);

        if (selectedPosition == position) {
            itemViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.colorSelected));
        } else {
            itemViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.colorNormal));
        }

        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds every row so the previously highlighted row loses
                // its colour; the callback below still runs on a repeat tap.
                if (selectedPosition != position) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
                if (null != listener) {
                    listener.onAreaSelected(area, level);
                }
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.itemAddressArea, viewGroup, false));
    }

    /**
     * Clears and then copies, so the adapter keeps its own list; a null list leaves it empty, and
     * selectedPosition is applied as given, e.g. -1 for none.
     */
    public void setData(List<AreaInfo> areaList, int selectedPosition) {
        Log.logDoTaskMsgIn("AddressAreaAdapter", "list = " + (areaList == null ? "" : areaList.toString()));

        if (this.areaList == null) {
            this.areaList = new ArrayList<>();
        }
        this.areaList.clear();
        this.selectedPosition = selectedPosition;
        if (null != areaList) {
            this.areaList.addAll(areaList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return areaList == null ? 0 : areaList.size();
    }

    public void setCallback(IAddressAreaCb callback) {
        this.listener = callback;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.areaNameText);
        }
    }

    public interface IAddressAreaCb {
        void onAreaSelected(AreaInfo area, int level);
    }
}
