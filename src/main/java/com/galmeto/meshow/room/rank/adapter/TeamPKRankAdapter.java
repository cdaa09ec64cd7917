/*
 * Feeds a ListView of team PK fan rows from TeamPKFansInfo entries, reusing the contribution row
 * layout. setRankList copies the entries into the adapter's own list, records the count and
 * triggers a redraw. getView binds the level icon, avatar, nickname, rank number and total for the
 * entry at that position, and wires a click that reports the fan's user id to the
 * RoomRankListener. onActivityDestroyed drops the context and entries and sets the count to zero.
 */
package com.galmeto.meshow.room.rank.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.struct.TeamPKFansInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;
import java.util.List;

public class TeamPKRankAdapter extends BaseAdapter implements OnActivityStateListener {
    private final String tag = "ContributionAdapter";
    private Context context;
    /**
     * Always set from rankList's size in setRankList and zeroed on destroy, so getView only sees
     * positions within the list.
     */
    private int count; // 列表的项目数量
    private ArrayList<TeamPKFansInfo> rankList; // rankList是当前显示的RankItem列表
    private RoomListener.RoomRankListener listener;
    Object lock = new Object();

    public TeamPKRankAdapter(Context context, RoomListener.RoomRankListener roomRankListener) {
        this.context = context;
        this.rankList = new ArrayList<>();
        this.listener = roomRankListener;
    }

    /**
     * Clears the old rows before copying the new entries in, so each call replaces the list. A
     * null argument throws, and an empty one leaves zero rows.
     */
    public void setRankList(List<TeamPKFansInfo> addList) {
        if (addList == null) {
            throw new NullPointerException("can not add null rank list");
        }
        if (rankList != null) {
            rankList.clear();
            Log.logDoTaskMsgIn(tag, "addList.size=" + addList.size());
            this.rankList.addAll(addList);
            count = rankList.size();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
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
        // A new row is inflated on every call instead of reusing convertView, so every field is
        // bound from scratch.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.rank_list_item, parent, false);
        final RankItem vh = new RankItem(v);

        v.setTag(vh);
        if (rankList != null) {
            synchronized (lock) {
                // The level icon comes from richLevel and userId, and the avatar from portrait and
                // gender. The noble icon and wear are not set here.
                final TeamPKFansInfo fansInfo = rankList.get(position);
                // 用户等级
                int rankId = fansInfo.richLevel; // 等级
                long userId = fansInfo.userId;
                ResourceUtil.setVLevelIconSimple(rankId, userId, vh.richLevelIcon);
                // 头像、性别
                GlideUtil.loadImageWithFallback(
                        context,
                        Util.dpToPx2(40.0F),
                        Util.dpToPx2(40.0F),
                        fansInfo.portrait,
                        fansInfo.gender,
                        vh.avatar.getAvatarView()
                );

                // 用户名字、money
                vh.nameView.setVisibility(View.VISIBLE);
                vh.scoreView.setVisibility(View.VISIBLE);
                vh.nameView.setText(String.valueOf(fansInfo.nickname));

                // When MeshowUtil.getLevelDrawable returns -1 for this position, the number and
                // top icon are both hidden.
                if (MeshowUtil.getLevelDrawable(position) != -1) {
                    // The first three positions get distinct number colors and later ones share a
                    // single color. The number shown is position plus one, so position 0 reads
                    // "1".
                    if (position < 3) {
                        vh.topIcon.setVisibility(View.GONE);
                        switch (position) {
                            case 0:
                                vh.rankNumberView.setTextColor(Color.parseColor("#FFD630"));
                                break;
                            case 1:
                                vh.rankNumberView.setTextColor(Color.parseColor("#EAE7E7"));
                                break;
                            case 2:
                                vh.rankNumberView.setTextColor(Color.parseColor("#AC8976"));
                                break;
                            default:
                                break;
                        }
                    } else {
                        vh.rankNumberView.setTextColor(Color.parseColor("#CFCFCF"));
                    }
                    vh.topIcon.setVisibility(View.GONE);
                    vh.rankNumberView.setVisibility(View.VISIBLE);
                    vh.rankNumberView.setText(String.valueOf(position + 1));
                } else {
                    vh.topIcon.setVisibility(View.GONE);
                    vh.rankNumberView.setVisibility(View.GONE);
                }

                // The total is formatted with Util.formatNumber2 only when positive; zero or
                // negative shows "0".
                if (fansInfo.total > 0) {
                    vh.scoreView.setText(Util.formatNumber2(fansInfo.total));
                    vh.scoreView.setVisibility(View.VISIBLE);
                } else {
                    vh.scoreView.setText("0");
                }

                // Reports the fan's userId to the listener and logs the page event only when a
                // listener is set; the captured entry stays bound to this row.
                vh.rowView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.logHttpReturn(tag, "onClcik");
                        if (listener != null) {
                            listener.onRankUserClick(fansInfo.userId);
                            MeshowUtilActionEvent.insertNormalPage(TeamPKRankAdapter.this.context, "15", "30704");
                        }
                    }
                });
            }
        }

        return v;
    }

    /**
     * Caches the child views of one inflated row and is attached as its tag.
     */
    static class RankItem {
        WearAvatarView avatar;
        ImageView richLevelIcon;
        TextView nameView;
        View rowView;
        ImageView topIcon;
        TextView scoreView;
        TextView rankNumberView;
        ImageView nobleIcon;

        RankItem(View view) {
            this.avatar = view.findViewById(R.id.avatar);
            this.nameView = view.findViewById(R.id.name);
            this.richLevelIcon = view.findViewById(R.id.rich_level_icon);
            this.rowView = view.findViewById(R.id.row);
            this.topIcon = view.findViewById(R.id.top_icon);
            this.scoreView = view.findViewById(R.id.score);
            this.rankNumberView = view.findViewById(R.id.rank_number);
            this.nobleIcon = view.findViewById(R.id.noble_icon);
        }

    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {
    }

    /**
     * Drops the rows and the context so the adapter no longer holds the activity.
     */
    @Override
    public void onActivityDestroyed() {
        context = null;
        if (rankList != null) {
            rankList.clear();
        }
        // With the count at zero the list asks for no rows, so getView is never called on the
        // emptied list.
        count = 0;
    }
}
