/*
 * Feeds a ListView of room contribution rows from RoomNode entries, each showing rank number,
 * level and noble icons, avatar with optional wear, name and contribution score. setRankList
 * copies the given entries into the adapter's own list, stores the row count and asks the list to
 * redraw. getView then builds each row from the entry at that position and wires a click that
 * reports the user id to the RoomRankListener. When the activity is destroyed the adapter drops
 * its context and entries and reports zero rows.
 */
package com.galmeto.meshow.room.rank.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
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

public class ContributionAdapter extends BaseAdapter implements OnActivityStateListener {
    private final String tag = "ContributionAdapter";
    private Context context;
    /**
     * Kept equal to rankList's size by setRankList and reset to 0 on destroy; getView relies on it
     * never exceeding the list's size.
     */
    private int count; // 列表的项目数量
    private ArrayList<RoomNode> rankList; // rankList是当前显示的RankItem列表
    private RoomListener.RoomRankListener listener;
    /**
     * getView holds this lock while reading an entry and binding its row.
     */
    Object lock = new Object();

    public ContributionAdapter(Context context, RoomListener.RoomRankListener roomRankListener) {
        this.context = context;
        this.rankList = new ArrayList<>();
        this.listener = roomRankListener;
    }

    /**
     * Replaces all rows rather than appending; the entries are copied into rankList, so later
     * changes to addList do not show. An empty list gives zero rows and a null list throws.
     */
    public void setRankList(List<RoomNode> addList) {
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
        // Each call inflates a fresh row and ignores convertView, so no state from an earlier row
        // is carried into this one.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.rank_list_item, parent, false);
        final RankItem vh = new RankItem(v);

        v.setTag(vh);
        if (rankList != null) {
            synchronized (lock) {
                final RoomNode roomNode = rankList.get(position);
                // 主播/明星 用户等级
                int rankId = roomNode.richLevel; // 等级
                long userId = roomNode.userId;
                ResourceUtil.setVLevelIconSimple(rankId, userId, vh.richLevelIcon);
                //开放平台贵族等级
                ResourceUtil.setOpenPlatformIcon(roomNode.nobalLevel, vh.nobleIcon);
                // 主播/明星 头像、性别
                GlideUtil.loadImageWithFallback(
                        context,
                        Util.dpToPx2(40.0F),
                        Util.dpToPx2(40.0F),
                        roomNode.avatar,
                        roomNode.sex,
                        vh.avatar.getAvatarView()
                );

                //载入佩戴列表
                boolean isLightOpen = false;
                // Shows the first prop of type 8 with isLight equal to 1 and a non-empty large
                // URL. The loop stops there, so later matching props are ignored.
                for (UserPropBean bean : roomNode.getUserPropList()) {
                    if (bean.getType() == 8 && bean.getIsLight() == 1 && !TextUtils.isEmpty(bean.getLargeUrl())) {
                        vh.avatar.showWearByType(bean.getImgType(), bean.getLargeUrl());
                        isLightOpen = true;
                        break;
                    }
                }

                // Without a matching prop any wear on the avatar is cleared.
                if (!isLightOpen) {
                    vh.avatar.clearWear();
                }

                // 用户名字、money
                vh.nameView.setVisibility(View.VISIBLE);
                vh.scoreView.setVisibility(View.VISIBLE);
                vh.nameView.setText(String.valueOf(roomNode.roomName));

                // The rank number appears only for positions MeshowUtil.getLevelDrawable accepts;
                // otherwise both the number and the top icon are hidden.
                if (MeshowUtil.getLevelDrawable(position) != -1) {
                    // Positions 0 to 2 each get their own color and every later position shares
                    // one color. The text is position plus one, so position 4 shows "5".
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

                // Zero or negative contributions both show as "0".
                if (roomNode.contribution > 0) {
                    vh.scoreView.setText(Util.formatNumber(roomNode.contribution));
                    vh.scoreView.setVisibility(View.VISIBLE);
                } else {
                    vh.scoreView.setText("0");
                }

                if (KKCommonApplication.getInstance().isInMainPage() || Global.currentActorId == CommonSetting.getInstance().getUserId()) { // 首页或自己是主播时才显示
                    vh.extraScoreView.setVisibility(View.VISIBLE);
                    // Splits the contribution into the part without hvScore and hvScore itself.
                    // For example, contribution 1500 with hvScore 500 shows the formatted 1000,
                    // then "+", then the formatted 500.
                    vh.extraScoreView.setText(Util.formatNumber(roomNode.contribution - roomNode.hvScore) + "+" + Util.formatNumber(roomNode.hvScore));
                } else {
                    vh.extraScoreView.setVisibility(View.GONE);
                }

                // The click captures this row's entry, so it reports that entry's userId even if
                // the list is replaced later. The page event is logged only when a listener is
                // present.
                vh.rowView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.logHttpReturn(tag, "onClcik");
                        if (listener != null) {
                            listener.onRankUserClick(roomNode.userId);
                            MeshowUtilActionEvent.insertNormalPage(ContributionAdapter.this.context, "15", "30704");
                        }
                    }
                });
            }
        }

        return v;
    }

    /**
     * Holds the row's child views, found once per inflated row and stored as the row's tag.
     */
    static class RankItem {
        WearAvatarView avatar;
        ImageView richLevelIcon;
        TextView nameView;
        View rowView;
        ImageView topIcon;
        TextView scoreView;
        TextView extraScoreView;
        TextView rankNumberView;
        ImageView nobleIcon;

        RankItem(View view) {
            this.avatar = view.findViewById(R.id.avatar);
            this.nameView = view.findViewById(R.id.name);
            this.richLevelIcon = view.findViewById(R.id.rich_level_icon);
            this.rowView = view.findViewById(R.id.row);
            this.topIcon = view.findViewById(R.id.top_icon);
            this.scoreView = view.findViewById(R.id.score);
            this.extraScoreView = view.findViewById(R.id.extra_score);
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
        // Reporting zero rows means the list will not ask getView to index the cleared entries.
        count = 0;
    }
}
