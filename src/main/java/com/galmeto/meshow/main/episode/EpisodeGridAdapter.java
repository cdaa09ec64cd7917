/*
 * Adapter for the episode number grid. Each tile shows an episode's sortOrder and carries the
 * EpisodeInfo under episode_num_tag for click handling. Selection is kept in two fields:
 * selectedEpisode, which getView applies whenever a tile is bound, and selectedView, the tile
 * currently drawn as selected, which highlightEpisode switches at once for on-screen tiles.
 * setEpisodes replaces the list and redraws.
 */
package com.galmeto.meshow.main.episode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.EpisodeInfo;

import java.util.ArrayList;
import java.util.List;

public class EpisodeGridAdapter extends BaseAdapter {
    static class ViewHolder {
        TextView numberText;
    }

    private Context context;
    private LayoutInflater inflater;
    private List<EpisodeInfo> episodes;
    /**
     * Goes back to null when its recycled view is rebound to a different episode.
     */
    private View selectedView;
    private EpisodeInfo selectedEpisode;
    /**
     * Makes the position 0 default apply only once for the adapter's lifetime.
     */
    private boolean initialSelected;
    private GridView gridView;

    public EpisodeGridAdapter(Context context,GridView gridView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        episodes = new ArrayList<>();
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return episodes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.kk_episode_num_item,parent,false);
            holder.numberText = view.findViewById(R.id.num);
            // The holder uses the plain tag, while the episode uses the keyed tag, so both live on
            // the same view.
            view.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
            view = convertView;
        }
        EpisodeInfo episode = episodes.get(position);
        if (episode != null) {
            holder.numberText.setText(episode.sortOrder + "");
            view.setTag(R.id.episode_num_tag,episode);

            // The first time position 0 is bound, it becomes the selected episode, matching the
            // activity's auto-play of the first episode.
            if (!initialSelected && position == 0) {
                initialSelected = true;
                selectedEpisode = episode;
            }
        }
        // A recycled view gets its selected state recomputed from selectedEpisode, so stale
        // highlights are cleared.
        boolean selected = episode != null && episode.equals(selectedEpisode);
        holder.numberText.setSelected(selected);
        if (selected) {
            selectedView = holder.numberText;
        } else if (holder.numberText == selectedView) {
            selectedView = null;
        }

        return view;
    }

    public void highlightEpisode(EpisodeInfo episode) {
        if (episode == null || episodes.size() <= 0) {
            return;
        }
        // indexOf relies on EpisodeInfo.equals. An episode not in the list leaves the selection
        // unchanged.
        int index = episodes.indexOf(episode);
        if (index < 0) {
            return;
        }
        selectedEpisode = episode;
        // getChildAt counts laid-out child views, not adapter positions. A tile that is not laid
        // out is highlighted when it is bound.
        View childAt = gridView.getChildAt(index - gridView.getFirstVisiblePosition());
        // The target tile is off-screen, so the old highlight is dropped. getView applies the new
        // one when the tile is bound.
        if (childAt == null && selectedView != null) {
            selectedView.setSelected(false);
            selectedView = null;
        }
        if (childAt != null) {
            Object tag = childAt.getTag();
            if (tag instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder)tag;
                // The tile is already highlighted, so nothing changes.
                if (holder.numberText == null || holder.numberText.equals(selectedView)) {
                    return;
                }
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                holder.numberText.setSelected(true);
                selectedView = holder.numberText;
            }
        }

    }

    public void setEpisodes(List<EpisodeInfo> sorts) {
        // A null list is ignored and the old episodes stay. The selection fields are never reset
        // here.
        if (sorts != null) {
            episodes.clear();
            episodes.addAll(sorts);
            notifyDataSetChanged();
        }
    }
}
