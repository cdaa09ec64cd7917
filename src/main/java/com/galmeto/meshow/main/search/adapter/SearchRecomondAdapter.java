/*
 * Shows recommended live rooms from roomNodes, one RoomNode per row. Each row gets a poster
 * thumbnail, an animated play indicator when the room is playing, an optional side label, the room
 * theme and name, and a compact member count. Text fields are cut with ellipses and set to "" when
 * empty, so recycled rows never keep stale values. clearNodes empties the list but leaves
 * refreshing to the caller.
 */
package com.galmeto.meshow.main.search.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CornerView;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.List;

public class SearchRecomondAdapter extends BaseAdapter {

    protected Context context;

    /**
     * Protected so subclasses can fill and read it; getCount and getItem index straight into it.
     */
    protected List<RoomNode> roomNodes;

    class ViewHolder {
        RelativeLayout rootLayout;
        CornerView poster;
        TextView roomName;
        TextView actorName;
        ImageView arrow;
        TextView hotText;
        TextView tabText;
        RelativeLayout tabBackground;
    }

    public SearchRecomondAdapter(Context c) {
        this.context = c;
        roomNodes = new ArrayList<RoomNode>();
    }

    @Override
    public int getCount() {
        return roomNodes.size();
    }

    @Override
    public Object getItem(int i) {
        return roomNodes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // The holder caches every child view on the tag, so recycled rows skip the lookups.
            view = LayoutInflater.from(context).inflate(R.layout.kk_search_recommond, viewGroup, false);
            holder = new ViewHolder();
            holder.rootLayout = view.findViewById(R.id.rl_layout);
            holder.poster = ((CornerView) view.findViewById(R.id.cv_poster));
            holder.roomName = ((TextView) view.findViewById(R.id.tv_room_name));
            holder.actorName = ((TextView) view.findViewById(R.id.tv_actor_name));
            holder.arrow = ((ImageView) view.findViewById(R.id.item_arrow));
            holder.hotText = ((TextView) view.findViewById(R.id.tv_hot));
            holder.tabText = ((TextView) view.findViewById(R.id.tv_tab));
            holder.tabBackground = ((RelativeLayout) view.findViewById(R.id.rl_tab_bg));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        RoomNode roomNode = roomNodes.get(i);

        // The 84 by 74 dp poster size is converted to pixels before loading the small thumbnail.
        GlideUtil.loadImageSimple(context, Util.dpToPx2(84f), Util.dpToPx2(74f), roomNode.roomThumb_small, holder.poster);

        // A positive playState marks the room as playing and attaches and starts the frame
        // animation on the arrow view.
        if (roomNode.playState > 0) {
            AnimationDrawable rocketAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.kk_rank_play_img);
            holder.arrow.setVisibility(View.VISIBLE);
            // API 15 and below lack View.setBackground, so the older setBackgroundDrawable is used
            // there.
            if (Build.VERSION.SDK_INT <= 15) {
                holder.arrow.setBackgroundDrawable(rocketAnimation);
            } else {
                holder.arrow.setBackground(rocketAnimation);
            }
            rocketAnimation.start();
        } else {
            // The arrow keeps its space, so the row layout does not shift.
            holder.arrow.setVisibility(View.INVISIBLE);
        }

        // An empty label hides the whole tab background, not just its text; a present label is cut
        // to 4 with an ellipsis.
        if (!TextUtils.isEmpty(roomNode.sideLabelContent)) {
            holder.tabBackground.setVisibility(View.VISIBLE);
            holder.tabText.setText(Util.truncateWithEllipsis(roomNode.sideLabelContent,4));
        } else {
            holder.tabBackground.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(roomNode.roomTheme)) {
            holder.roomName.setText(Util.truncateWithEllipsis(roomNode.roomTheme, 10));
        } else {
            holder.roomName.setText("");
        }

        if (!TextUtils.isEmpty(roomNode.roomName)) {
            holder.actorName.setText(Util.truncateWithEllipsis(roomNode.roomName, 10));
        } else {
            holder.actorName.setText("");
        }

        // curMembers goes through Util.formatCountCompact rather than being shown raw.
        holder.hotText.setText(Util.formatCountCompact(roomNode.curMembers));
        return view;
    }

    /**
     * Does not call notifyDataSetChanged, so an attached list keeps showing old rows until it is
     * notified.
     */
    public void clearNodes(){
        if (roomNodes != null){
            roomNodes.clear();
        }
    }
}
