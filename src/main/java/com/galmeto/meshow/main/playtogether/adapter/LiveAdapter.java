/*
 * Shows live-room rows, each handing one PlayLiveBean's image URLs, title and room id to the row's
 * LiveListLayout. Only the first row shows its title view, so it reads as a single header above
 * the list. setLiveList replaces the data and refreshes; clearList empties it without notifying.
 */
package com.galmeto.meshow.main.playtogether.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.playtogether.view.LiveListLayout;
import com.galmeto.meshow.struct.PlayLiveBean;

import java.util.ArrayList;

public class LiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Always non-null; setLiveList copies into it instead of keeping the caller's list.
     */
    private ArrayList<PlayLiveBean> liveList;

    public LiveAdapter(Context context) {
        this.context = context;
        liveList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.kk_view_play_live_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;
        // Visibility is set on every bind, so a recycled holder cannot carry the header into a
        // later row.
        if (i == 0) {
            itemHolder.titleView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.titleView.setVisibility(View.GONE);
        }
        itemHolder.liveLayout.addData(liveList.get(i).getImageUrls(),
                liveList.get(i).getTitle(), liveList.get(i).getRoomId());
    }

    @Override
    public int getItemCount() {
        return liveList.size();
    }

    /**
     * A null or empty argument leaves the list empty, and the adapter is refreshed in every case.
     */
    public void setLiveList(ArrayList<PlayLiveBean> liveList) {
        this.liveList.clear();
        if (null != liveList && liveList.size() > 0) {
            this.liveList.addAll(liveList);
        }

        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the caller has to refresh the view afterwards.
     */
    public void clearList() {
        if (null != liveList) {
            liveList.clear();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private LiveListLayout liveLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            liveLayout = itemView.findViewById(R.id.live_layout);
        }
    }
}
