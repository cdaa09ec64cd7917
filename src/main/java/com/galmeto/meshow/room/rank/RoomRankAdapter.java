/*
 * Fills a list view with room rank rows. addList replaces the rows and the row count, and getView
 * inflates a fresh row for each position. Each row shows level icons, avatar, room name, rank and
 * contribution. updateContribution edits one row in place. Row clicks reach the NameCardClick
 * listener only when rankType is 1. As an activity-state listener, the adapter drops its rows and
 * context when the activity is destroyed.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RoomRankAdapter extends BaseAdapter implements OnActivityStateListener {
    private String tag;
    private int count;

    /**
     * getView reads rankNodes while holding this lock, while addList, updateContribution and
     * onActivityDestroyed change the list without taking it.
     */
    Object lock = new Object();
    /**
     * Set as the row background for every rankType other than 1, together with disabling the row.
     */
    private Drawable disabledBackground;
    private Context mContext;
    /**
     * 1: items open the name card on click; otherwise items are disabled
     */
    private int rankType;

    /**
     * A row's index in this list is its displayed rank, so index 0 is first place.
     */
    private final ArrayList<RoomNode> rankNodes = new ArrayList<>();
    private RoomRankAdapter.NameCardClick nameCardClick;



    /**
     * Changes a row's contribution only when the position is in range and that row still holds the
     * given userId, so a position left over from a replaced list is ignored; only a match triggers
     * a redraw.
     */
    public void updateContribution(long userId, int position, long newContribution) {
        if (position < rankNodes.size() && position >= 0) {
            RoomNode s = rankNodes.get(position);
            if (s != null && s.userId == userId) {
                s.contribution = newContribution;
                notifyDataSetChanged();
            }
        }
    }

    public interface NameCardClick {
        void onNameCardClick(long userId);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed through getItem or getItemId; a click hands out only the row's
        // userId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RankItem rankItem;
        // A new row is inflated on every call and convertView is not reused, so no visibility or
        // listener state from an earlier row carries over; this is why views hidden below are
        // never made visible again.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.room_rank_item, parent, false);
        rankItem = new RankItem(convertView);
        convertView.setTag(rankItem);
        synchronized (lock) {
            final RoomNode roomNode = rankNodes.get(position);

            // VLevel
            ResourceUtil.setVLevelIconSimple(roomNode.richLevel, roomNode.userId, rankItem.richLevelView);
            // NobleLevel
            ResourceUtil.setOpenPlatformIcon(roomNode.nobalLevel, rankItem.nobleLevelView);
            // 性别头像
            int sexResId = ResourceUtil.getSexIconId(roomNode.sex);
            if (TextUtils.isEmpty(roomNode.avatar)) {
                // With no avatar URL, the sex icon resource itself is loaded as the avatar.
                Glide.with(mContext.getApplicationContext()).asBitmap().load(sexResId).into(rankItem.avatarView);
            } else {
                // Loads the avatar center-cropped to a 45dp square, for example 90 by 90 pixels at
                // density 2.0, cross-fading in and showing the sex icon while loading or on error.
                Glide.with(mContext.getApplicationContext()).load(roomNode.avatar).transition(DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build())).centerCrop().placeholder(sexResId).error(sexResId).override((int) (45 * Global.density), (int) (45 * Global.density)).into(rankItem.avatarView);
            }

            rankItem.roomNameView.setVisibility(View.VISIBLE);
            rankItem.contributionView.setVisibility(View.VISIBLE);
            rankItem.roomNameView.setText("" + roomNode.roomName);
            // A result of -1 hides both the medal icon and the rank number for this row.
            int levelIcon = MeshowUtil.getLevelDrawable(position);
            if (levelIcon != -1) {
                // Positions 0 to 2 show the medal icon with empty number text; later positions
                // show the 1-based rank, so position 3 shows 4.
                if (position < 3) {
                    rankItem.rankIconView.setVisibility(View.VISIBLE);
                    rankItem.rankIconView.setImageResource(levelIcon);
                    rankItem.rankNumberView.setText("");
                } else {
                    rankItem.rankIconView.setVisibility(View.GONE);
                    rankItem.rankNumberView.setText(String.valueOf(position + 1));
                }
            } else {
                rankItem.rankIconView.setVisibility(View.GONE);
                rankItem.rankNumberView.setVisibility(View.GONE);
            }
            long contribution = roomNode.contribution;
            // Zero or negative contributions show the literal text 0 instead of a formatted
            // number.
            if (contribution > 0) {
                rankItem.contributionView.setText(Util.formatNumber2(contribution));
                rankItem.contributionView.setVisibility(View.VISIBLE);
            } else {
                rankItem.contributionView.setText("0");
            }

            // Only rankType 1 attaches a click handler; every other type gets the disabled
            // background and a disabled row.
            if (1 == rankType) {
                rankItem.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.logHttpReturn(tag, "onClcik");
                        // The userId is looked up in rankNodes when the click happens, not when
                        // the row was bound, so it reflects whatever row sits at this position
                        // then.
                        nameCardClick.onNameCardClick(rankNodes.get(position).userId);
                        MeshowUtilActionEvent.insertNormalPage(mContext, "15", "30704");

                    }
                });
            } else {
                rankItem.itemView.setBackgroundDrawable(disabledBackground);
                rankItem.itemView.setEnabled(false);
            }
        }
        return convertView;
    }

    static class RankItem {
        RoundAngleImageView avatarView;
        TextView roomNameView;
        ImageView richLevelView;
        ImageView rankIconView;
        TextView contributionView;
        TextView rankNumberView;
        ImageView nobleLevelView;
        View itemView;

        RankItem(View root) {
            avatarView = root.findViewById(R.id.rank_avatar);
            roomNameView = root.findViewById(R.id.rank_room_name);
            richLevelView = root.findViewById(R.id.rank_rich_level);
            itemView = root.findViewById(R.id.rank_item_root);
            rankIconView = root.findViewById(R.id.rank_icon);
            contributionView = root.findViewById(R.id.rank_contribution);
            rankNumberView = root.findViewById(R.id.rank_number);
            nobleLevelView = root.findViewById(R.id.rank_noble_level);
        }
    }

    public void setNameCardClick(NameCardClick nameCardClick) {
        this.nameCardClick = nameCardClick;
    }

    public void addList(List<RoomNode> list) {
        Objects.requireNonNull(list, "can not add null rank list");
        // The incoming list replaces the current rows instead of being appended to them.
        rankNodes.clear();
        Log.logDoTaskMsgIn(tag, "addList.size=" + list.size());
        rankNodes.addAll(list);
        // getCount reads only this field, so rows appear only after addList runs.
        count = rankNodes.size();
        notifyDataSetChanged();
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
        mContext = null;
        rankNodes.clear();
        // With count at zero, getCount reports no rows even before a redraw.
        count = 0;
    }
}
