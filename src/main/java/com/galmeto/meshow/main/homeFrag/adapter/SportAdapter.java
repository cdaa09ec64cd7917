/*
 * Horizontal list adapter for sports matches: position 0 is a header item and positions 1..n show
 * the beans in order, each opening its match's room when tapped. setData replaces and addData
 * appends, both then redrawing the whole list. With no beans the list is empty, header included.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.SportAdvanceBean;

import java.util.ArrayList;
import java.util.List;

public class SportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SportAdvanceBean> beans;
    private Context context;

    public SportAdapter(Context context) {
        this.context = context;
        beans = new ArrayList<>();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        TextView nameView;
        TextView statusView;
        TextView firstTeamView;
        TextView secondTeamView;
        LinearLayout liveLayout;
        ImageView vsView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.ll_layout);
            nameView = itemView.findViewById(R.id.tv_name);
            statusView = itemView.findViewById(R.id.tv_statue);
            firstTeamView = itemView.findViewById(R.id.tv_team_first);
            secondTeamView = itemView.findViewById(R.id.tv_team_second);
            liveLayout = itemView.findViewById(R.id.ll_live);
            vsView = itemView.findViewById(R.id.iv_vs);
        }

    }

    /**
     * Holder for the header row; onBindViewHolder binds nothing into it, so it shows its layout as
     * inflated.
     */
    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ItemEmptyViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.tv_text);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a match card; any other type, here only 1 from position 0, inflates the header
        // layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_hall_sport_item, parent, false);
            return new ItemViewHolder(view);
        } else {
            View textView = LayoutInflater.from(context).inflate(R.layout.kk_hall_sport_first, parent, false);
            return new ItemEmptyViewHolder(textView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Shifted by one for the header, so position 1 shows beans[0].
            bindItem((ItemViewHolder) holder, beans.get(position - 1));
        }
    }

    private void bindItem(ItemViewHolder holder, SportAdvanceBean sportAdvanceBean) {
        // A lone match is stretched to the screen width less 68 dp; with two or more, each card is
        // a fixed 250 dp wide.
        if (getDataCount() == 1) {
            ViewGroup.LayoutParams layoutParams = holder.contentLayout.getLayoutParams();
            layoutParams.width = Global.screenWidth - Util.dpToPx2(68);
            holder.contentLayout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = holder.contentLayout.getLayoutParams();
            layoutParams.width = Util.dpToPx2(250);
            holder.contentLayout.setLayoutParams(layoutParams);
        }
        if (!TextUtils.isEmpty(sportAdvanceBean.matchName)) {
            holder.nameView.setText(sportAdvanceBean.matchName);
        } else {
            holder.nameView.setText("");
        }
        // Status 1 shows the broadcasting text and live badge; any other value shows the formatted
        // start time and hides the badge.
        if (sportAdvanceBean.status == 1) {
            holder.statusView.setText(R.string.kk_broadcasting);
            holder.liveLayout.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setText(Util.formatShortDateTime(sportAdvanceBean.startTime));
            holder.liveLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(sportAdvanceBean.firstParticipantName)) {
            holder.firstTeamView.setText(sportAdvanceBean.firstParticipantName);
        } else {
            holder.firstTeamView.setText("");
        }
        // Without a second participant only the first name shows, hiding both the vs icon and the
        // second name.
        if (!TextUtils.isEmpty(sportAdvanceBean.secondParticipantName)) {
            holder.secondTeamView.setVisibility(View.VISIBLE);
            holder.vsView.setVisibility(View.VISIBLE);
            holder.secondTeamView.setText(sportAdvanceBean.secondParticipantName);
        } else {
            holder.secondTeamView.setVisibility(View.GONE);
            holder.vsView.setVisibility(View.GONE);
        }
        // Set on every bind so a recycled holder opens the room of its current bean.
        holder.itemView.setOnClickListener(v -> enterRoom(sportAdvanceBean, v));
    }

    @Override
    public int getItemCount() {
        // The header counts only when there is data: 3 beans give 4 items, none give 0.
        return (beans != null && beans.size() > 0) ? (beans.size() + 1) : 0;
    }

    public int getDataCount() {
        return beans != null ? beans.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * list must be non-null, since it is logged through toString before use; the same holds for
     * addData.
     */
    public void setData(List<SportAdvanceBean> list) {
        Log.logDoTaskMsgIn("SportAdapter", "list = " + list.toString());
        beans.clear();
        beans.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<SportAdvanceBean> list) {
        Log.logDoTaskMsgIn("SportAdapter", "list = " + list.toString());
        beans.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Opens the match's room, passing roomId as both id arguments.
     */
    private void enterRoom(SportAdvanceBean bean, View v) {
        Util.openRoom(context,bean.roomId,bean.roomId,1,1,null);
    }

}
