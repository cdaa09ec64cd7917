/*
 * Lists gift-ranking entries in a paged list, one row per gift, showing the gift's title, its icon
 * and avatars of its top-ranked users. The base LoadMoreAdapter owns the load-more footer and its
 * view type, and this adapter binds only item rows of type 0. Tapping a row opens the gift detail
 * screen with the GiftRankInfo attached. Tapping an avatar goes through enterRoom, which opens
 * either the user's profile or the live room. rankType is fixed at construction and decides two
 * things: whether one avatar or three are shown, and which event codes are posted on taps.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.struct.GiftRankInfo;

public class GiftAdapter extends LoadMoreAdapter<GiftRankItemT> implements OnActivityStateListener {
    /**
     * Set once by the constructor. A value of 1 shows only the first-placed user. Any other value
     * shows up to three users. The event code strings compare this against 0.
     */
    private int rankType;

    public GiftAdapter(Context context, int type) {
        super(context);
        setContext(context);
        this.rankType = type;
    }

    /**
     * Type 1 is taken by the load-more footer and item rows use type 0, which is why
     * getViewTypeCount returns 2.
     */
    @Override
    public int getLoadMoreViewType() {
        return 1;
    }

    @Override
    public int getStartOffset() {
        return 1;
    }

    /**
     * The base adapter pages items in groups of 10.
     */
    @Override
    public int getPageSize() {
        return 10;
    }

    /**
     * Used to inflate rows, start activities and post events. setContext assigns it in the
     * constructor, and onActivityResumed sets it to null.
     */
    private Context context;

    private void setContext(Context ctx) {
        this.context = ctx;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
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
    public int getItemViewType(int position) {
        // When the base class returns -1, the row's own type field, stored on the GiftRankItemT at
        // this position, decides the view type.
        int viewType = super.getItemViewType(position);
        if (viewType == -1) {
            viewType = items.get(position).type;
        }
        return viewType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A non-null view from the base class is returned unchanged, so footer handling happens
        // before any row binding.
        View loadMoreView = super.getView(position, convertView, parent);
        if (loadMoreView != null) return loadMoreView;

        int viewType = getItemViewType(position);
        RankItem rankItem;
        // A row holder is built only for a freshly inflated view, and only type 0 rows are
        // inflated here. Recycled views carry their RankItem in the view tag.
        if (convertView == null) {
            rankItem = new RankItem();
            switch (viewType) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_week_star_rank_item, parent, false);
                    rankItem.background = convertView.findViewById(R.id.kk_week_star_rank_ll_bg);
                    rankItem.icon = convertView.findViewById(R.id.kk_week_star_rank_iv_icon);
                    rankItem.name = convertView.findViewById(R.id.kk_week_star_rank_tv_name);
                    rankItem.avatar0 = convertView.findViewById(R.id.kk_week_star_rank_iv_avator0);
                    rankItem.avatar1 = (CircleImageView) convertView.findViewById(R.id.kk_week_star_rank_iv_avator1);
                    rankItem.avatar2 = (CircleImageView) convertView.findViewById(R.id.kk_week_star_rank_iv_avator2);
                    // This listener is attached once per inflated view. It therefore reads the
                    // current position from the tag written at bind time rather than capturing the
                    // position parameter, which would go stale once the view is recycled.
                    rankItem.background.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag(R.string.kk_rank_idx_tag);
                            // The bounds check and the type check make a leftover tag harmless.
                            // For example, a tag of 12 after the list shrank to 10 items is
                            // ignored.
                            if (position >= 0 && position < items.size()) {
                                if (getItemViewType(position) != 0) return;
                                final GiftRankItemT<GiftRankInfo> item = items.get(position);
                                if (item == null) return;
                                final GiftRankInfo giftRankInfo = item.item;
                                if (giftRankInfo == null) return;
                                try {
                                    // The detail activity is looked up by class name at runtime. A
                                    // ClassNotFoundException is only printed, and the event below
                                    // is still posted.
                                    Intent intent = new Intent(context, Class.forName("com.galmeto.meshow.main.rank.RankGiftDetailActivity"));
                                    intent.putExtra("GiftRankInfo", giftRankInfo);
                                    context.startActivity(intent);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                MeshowUtilActionEvent.postParams("51", rankType == 0 ? "5128" : "5129", "giftId", giftRankInfo.rankId + "");
                            }
                        }
                    });
                    convertView.setTag(rankItem);
            }
        } else {
            rankItem = (RankItem) convertView.getTag();
        }

        // The tag is written on every bind, whether the view is new or recycled, so the row
        // listener above always sees this row's position.
        rankItem.background.setTag(R.string.kk_rank_idx_tag, position);
        final GiftRankItemT<GiftRankInfo> item;
        final GiftRankInfo giftRankInfo;
        switch (viewType) {
            case 0:
                item = items.get(position);
                if (item == null) return convertView;
                giftRankInfo = item.item;
                if (giftRankInfo == null) return convertView;
                rankItem.name.setText(giftRankInfo.title);
                // The rankType string of GiftRankInfo is passed to GlideUtil as the icon's image
                // source. When it is empty, the default gift drawable is shown instead.
                if (!TextUtils.isEmpty(giftRankInfo.rankType)) {
                    GlideUtil.loadImageWithConfig(rankItem.icon,
                            giftRankInfo.rankType, modifier ->
                                    modifier.setSize(45, 45),
                                    wrap -> wrap.setPlaceholderResId(R.drawable.kk_gift_default)
                            );

                } else {
                    rankItem.icon.setImageResource(R.drawable.kk_gift_default);
                }
                // With rankType 1, only the first-placed user is shown, in avatar0, and the other
                // two avatar views are hidden. Here a failed load falls back to the no-sex avatar
                // rather than the gender icon.
                if (rankType == 1) {
                    rankItem.avatar2.setVisibility(View.GONE);
                    rankItem.avatar1.setVisibility(View.GONE);
                    if (giftRankInfo.rankList.size() > 0 && giftRankInfo.rankList.get(0) != null) {
                        rankItem.avatar0.setVisibility(View.VISIBLE);
                        int sexResId = ResourceUtil.getGenderIconId(giftRankInfo.rankList.get(0).sex);
                        GlideUtil.loadImageWithConfig(rankItem.avatar0,
                                giftRankInfo.rankList.get(0).avatar, modifier ->
                                        modifier.setSize(40),
                                        wrap -> wrap.setPlaceholderResId(sexResId).setErrorResId(R.drawable.kk_head_avatar_nosex)
                                );
                        // Avatar listeners are set again on every bind, replacing any listener
                        // from an earlier use of the view. Each one captures this bind's
                        // giftRankInfo and position.
                        rankItem.avatar0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                enterRoom(giftRankInfo.rankList.get(0), position, giftRankInfo.rankId);
                            }
                        });
                    } else {
                        rankItem.avatar0.setVisibility(View.GONE);
                    }
                } else {
                    // Places map right to left: first place goes to avatar2, second to avatar1 and
                    // third to avatar0. A slot is hidden when the list is too short or its entry
                    // is null, so a two-entry list hides avatar0.
                    if (giftRankInfo.rankList.size() > 0 && giftRankInfo.rankList.get(0) != null) {
                        //第1名
                        rankItem.avatar2.setVisibility(View.VISIBLE);
                        int sexResId = ResourceUtil.getGenderIconId(giftRankInfo.rankList.get(0).sex);
                        GlideUtil.loadImageWithConfig(rankItem.avatar2,
                                giftRankInfo.rankList.get(0).avatar, modifier ->
                                        modifier.setSize(40),
                                        wrap -> wrap.setPlaceholderResId(sexResId).setErrorResId(sexResId)
                                );
                        rankItem.avatar2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                enterRoom(giftRankInfo.rankList.get(0), position, giftRankInfo.rankId);
                            }
                        });
                    } else {
                        rankItem.avatar2.setVisibility(View.GONE);

                    }
                    if (giftRankInfo.rankList.size() > 1 && giftRankInfo.rankList.get(1) != null) {
                        //第2名
                        rankItem.avatar1.setVisibility(View.VISIBLE);
                        int sexResId = ResourceUtil.getGenderIconId(giftRankInfo.rankList.get(1).sex);
                        GlideUtil.loadImageWithConfig(rankItem.avatar1,
                                giftRankInfo.rankList.get(1).avatar, modifier ->
                                        modifier.setSize(40),
                                        wrap -> wrap.setPlaceholderResId(sexResId).setErrorResId(sexResId)
                                );
                        rankItem.avatar1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                enterRoom(giftRankInfo.rankList.get(1), position, giftRankInfo.rankId);
                            }
                        });
                    } else {
                        rankItem.avatar1.setVisibility(View.GONE);
                    }
                    if (giftRankInfo.rankList.size() > 2 && giftRankInfo.rankList.get(2) != null) {
                        //第3名
                        rankItem.avatar0.setVisibility(View.VISIBLE);
                        int sexResId = ResourceUtil.getGenderIconId(giftRankInfo.rankList.get(2).sex);
                        GlideUtil.loadImageWithConfig(rankItem.avatar0,
                                giftRankInfo.rankList.get(2).avatar, modifier ->
                                        modifier.setSize(40),
                                        wrap -> wrap.setPlaceholderResId(sexResId).setErrorResId(sexResId)
                                );
                        rankItem.avatar0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                enterRoom(giftRankInfo.rankList.get(2), position, giftRankInfo.rankId);
                            }
                        });
                    } else {
                        rankItem.avatar0.setVisibility(View.GONE);
                    }
                }
                break;
        }

        return convertView;
    }


    /**
     * A view holder stored in the row's tag, so that recycled rows skip the findViewById lookups.
     */
    static class RankItem {
        CircleImageView avatar0, avatar1, avatar2;
        LinearLayout background;
        ImageView icon;
        TextView name;
    }

    /**
     * When playState is 0 and isPlaybackActor is not 1, this opens the profile keyed by userId.
     * Otherwise it enters the live room, but only if actorTag is 1; any other actorTag does
     * nothing. Each path posts its own event code, chosen by whether rankType is 0.
     */
    private void enterRoom(RoomNode item, int position, long giftId) {
        if (item.playState == 0 && item.isPlaybackActor != 1) {
            long roomId = item.userId;
            Util.openUserProfile(context, roomId, false, false,
                    item.avatar, item.isActor());
            MeshowUtilActionEvent.insertGiftProfileRemark(context, "51",
                    rankType == 0 ? "5134" : "5136", roomId, giftId);
        } else {
            if (item.actorTag == 1) {
                // Sets the global entry-source value before the room is opened.
                Global.roomEnterFrom = 10;
                Util.enterLiveRoom(context, item);
                MeshowUtilActionEvent.insertRoomCateRemark(context, "51",
                        rankType == 0 ? "5135" : "5137", item.roomId, null, "" + position);
            }
        }
    }

    @Override
    public void onActivityResumed() {
        context = null;
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityDestroyed() {
    }
}
