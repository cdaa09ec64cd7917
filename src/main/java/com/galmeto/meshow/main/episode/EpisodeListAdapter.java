/*
 * Binds episode categories to grid cells that show a cover image and a shortened name, and opens
 * the detail screen when a cell is tapped. The activity fills it through setDatas for page 1 and
 * appendDatas for later pages. Both ignore a null list and redraw every row with
 * notifyDataSetChanged. There is a single view type, so every position gets an ItemViewHolder.
 */
package com.galmeto.meshow.main.episode;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.EpisodeSort;

import java.util.ArrayList;
import java.util.List;

public class EpisodeListAdapter extends RecyclerView.Adapter {

    /**
     * Created empty in the constructor and only cleared and refilled afterwards, so getItemCount
     * is 0 until data arrives.
     */
    private List<EpisodeSort> episodes;

    private LayoutInflater inflater;

    /**
     * Also used to start the detail screen from a cell click.
     */
    private Context context;

    public EpisodeListAdapter(Context context) {
        this.context = context;
        episodes = new ArrayList<EpisodeSort>();
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            // A null entry is skipped rather than bound.
            final EpisodeSort sort = episodes.get(position);
            if (sort != null)
                bindItem((ItemViewHolder) viewHolder, sort);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View layout = inflater.inflate(R.layout.kk_episode_list_item, viewGroup, false);
        return new ItemViewHolder(layout);
    }

    private void bindItem(ItemViewHolder holder, final EpisodeSort sort) {
        // Cover comes from sortCode at 118×116 and cross-fades in. The same drawable serves as
        // both placeholder and error image.
        GlideUtil.loadImageWithConfig(holder.cover, sort.sortCode,
                builder -> builder.setSize(118, 116),
                wrap -> wrap.setPlaceholderResId(R.drawable.kk_live_room_bg_4)
                        .setErrorResId(R.drawable.kk_live_room_bg_4)
                        .transition(GlideUtil.crossFadeOptions()));

        // Names are cut to 8 characters with an ellipsis. An empty name clears the text view.
        if (!TextUtils.isEmpty(sort.sortName))
            holder.nickname.setText(Util.truncateWithEllipsis(sort.sortName, 8));
        else
            holder.nickname.setText("");

        // The listener is set again on every bind so it captures this position's sort. The id goes
        // under "key_actId" and the whole object under "key_sort".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EpisodeDetailActivity.class);
                intent.putExtra("key_actId", sort.sortId);
                intent.putExtra("key_sort",sort);
                context.startActivity(intent);
            }
        });
    }
    /**
     * Copies the elements into the adapter's own list rather than keeping the caller's list
     * object.
     */
    public void setDatas(List<EpisodeSort> list) {
        if (list != null) {
            episodes.clear();
            episodes.addAll(list);
            notifyDataSetChanged();
        }
    }
    /**
     * Appends after the current items. It is only called for pages after the first, so it never
     * clears.
     */
    public void appendDatas(List<EpisodeSort> list ) {
        if (episodes != null && list != null) {
            episodes.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the cover and name views once per inflated cell.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView nickname;

        public ItemViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_post);
            nickname = view.findViewById(R.id.tv_nickname);
        }
    }
}
