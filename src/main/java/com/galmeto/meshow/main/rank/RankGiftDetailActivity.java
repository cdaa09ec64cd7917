/*
 * Shows the ranking for one gift, split into an anchor section and an audience section. onCreate
 * reads a serialized GiftRankInfo from the launching intent and keeps its rankList. It counts how
 * many anchor entries lead the list, then sets up the title bar and the list adapter. The adapter
 * reads rankList and actorCount straight from the activity to draw section headers, separators,
 * avatars, levels, top-three medals and scores. Tapping a row opens a user profile or enters a
 * live room, depending on that entry's play state.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.AnchorRankInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.GiftRankInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class RankGiftDetailActivity extends BaseActivity {

    private ListView rankListView;
    private RankGiftDetailAdapter adapter;
    private ArrayList<AnchorRankInfo> rankList;
    /**
     * 选中礼物对象
     */
    private GiftRankInfo giftRankInfo;
    /**
     * Number of consecutive leading entries with a non-zero actorTag, filled by countActorRanks.
     * getView subtracts it so that audience ranks restart at 1 after the anchor section.
     */
    private int actorCount;

    // counts the leading anchor entries of the list
    private void countActorRanks() {
        // Reset first so that an empty or null list leaves the count at 0 rather than a stale
        // value.
        actorCount = 0;
        if (rankList == null || rankList.size() == 0) {
            return;
        }
        // Counting stops at the first entry with actorTag 0, so anchors that appear after an
        // audience entry are not counted. For example, tags [1,1,0,1] give actorCount 2.
        final Iterator<AnchorRankInfo> iter = rankList.iterator();
        while (iter.hasNext()) {
            if (iter.next().actorTag != 0) {
                actorCount++;
            } else {
                return;
            }
        }
    }

    /**
     * Must run after setContentView and after giftRankInfo is set. If the gift title is empty, the
     * layout's own title text is kept. The left button closes the activity, and the bar is given a
     * white background with no separator line.
     */
    private void initTitleBar6() {
        final TextView tvTitle = findViewById(R.id.kk_title_text);
        if (!TextUtils.isEmpty(giftRankInfo.title)) {
            tvTitle.setText(giftRankInfo.title);
        }
        ImageView imgTitle = findViewById(R.id.left_bt);
        imgTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ImageView imgLine = findViewById(R.id.kk_title_bar_separate_line);
        imgLine.setVisibility(View.GONE);
        final RelativeLayout rlTitle = findViewById(R.id.title_bar);
        rlTitle.setBackgroundResource(R.color.kk_background_white);
    }

    /**
     * The adapter has no list of its own and reads the activity's rankList, so it is created only
     * after rankList has been assigned.
     */
    private void initRankList() {
        rankListView = findViewById(R.id.rank_list);
        adapter = new RankGiftDetailAdapter(this);
        rankListView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();

        // Exits before setContentView when the intent or its GiftRankInfo extra is absent, so no
        // view is ever inflated for missing data.
        if (intent == null) {
            finish();
            return;
        }

        giftRankInfo = (GiftRankInfo) intent.getSerializableExtra("GiftRankInfo");
        if (giftRankInfo == null) {
            finish();
            return;
        }

        setContentView(R.layout.kk_rank_gift_detail_list);

        rankList = new ArrayList<>();
        // Replaces the empty list just created, so rankList and the adapter share the exact list
        // object held by giftRankInfo.
        rankList = giftRankInfo.rankList;

        // pre handle rank list
        countActorRanks();
        initTitleBar6();
        // countActorRanks has already run at this point, so the first getView call sees the final
        // actorCount.
        initRankList();
    }

    /**
     * Inner class, so it renders directly from the enclosing activity's rankList and actorCount
     * instead of taking a copy.
     */
    public class RankGiftDetailAdapter extends BaseAdapter {
        /**
         * Used for inflating rows, reading strings and launching profile or room navigation.
         */
        private Context context;

        public RankGiftDetailAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return rankList.size();
        }

        @Override
        public Object getItem(int position) {
            return rankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id of their own, so the position doubles as the id.
            return position;
        }

        /**
         * Follows the view-holder pattern: lookups and the click listener are set up only when a
         * row is first inflated. Reused views get their holder back from the view tag. Each bind
         * then resets the per-row state so that nothing carries over from a previous position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            RankItem rankItem;

            if (view == null) {
                rankItem = new RankItem();
                view = LayoutInflater.from(context).inflate(R.layout.kk_family_rank_list_item, parent, false);

                rankItem.roomPlayIcon = view.findViewById(R.id.room_play_icon);

                rankItem.avatar = view.findViewById(R.id.avatar);

                rankItem.nameText = view.findViewById(R.id.name);

                rankItem.levelIcon = view.findViewById(R.id.lv_icon);

                rankItem.itemBg = view.findViewById(R.id.item_bg);

                rankItem.rankIndex = view.findViewById(R.id.rank_idx);

                rankItem.rankText = view.findViewById(R.id.txt_rank);

                rankItem.titleBg = view.findViewById(R.id.title_bg);

                rankItem.titleText = view.findViewById(R.id.title_text);

                rankItem.bigAvatarLayout = view.findViewById(R.id.avator_big_rl);

                rankItem.bigAvatar = view.findViewById(R.id.avatar_big);

                rankItem.rankBigImage = view.findViewById(R.id.rank_big_img);

                rankItem.avatarLayout = view.findViewById(R.id.avatar_rl);

                rankItem.rankImage = view.findViewById(R.id.rank_img);

                rankItem.getSunText = view.findViewById(R.id.get_sun);

                rankItem.sunNumText = view.findViewById(R.id.sun_num);

                rankItem.lineLayout = view.findViewById(R.id.line_layout);

                rankItem.rankIndexLayout = view.findViewById(R.id.rank_idx_layout);

                rankItem.leftLayout = view.findViewById(R.id.left_rl);

                rankItem.itemBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read from the tag that each bind writes, so one listener
                        // on a recycled view always acts on the row currently shown.
                        int idx = (Integer) v.getTag(R.string.kk_rank_idx_tag);
                        if (idx < 0 || idx >= rankList.size()) {
                            return;
                        }
                        // If the entry is not playing and not a playback actor, the user profile
                        // opens and a profile action event is logged. Otherwise only entries with
                        // actorTag 1 jump to their room, after Global.enterRoomSource is set to
                        // 10.
                        RoomNode node = (RoomNode) rankList.get(idx);
                        if (node == null) return;
                        if (node.playState == 0 &&
                                node.isPlaybackActor != 1) {
                            long userId = node.userId;
                            Util.openUserProfile(context, userId,
                                    false,
                                    false, node.avatar, node.isActor());
                            MeshowUtilActionEvent.insertProfileRemark(context, "51",
                                    "5102", userId);
                        } else if (node.actorTag == 1) {
                            Global.enterRoomSource = 10;
                            Util.jumpToRoom(context, node);
                        }
                    }
                });
                view.setTag(rankItem);
            } else {
                rankItem = (RankItem) view.getTag();
            }

            // Hidden on every bind because a recycled view may still show the animated icon from a
            // live anchor row.
            rankItem.roomPlayIcon.setVisibility(View.GONE);
            rankItem.itemBg.setTag(R.string.kk_rank_idx_tag, position);

            // fill the rank item
            final AnchorRankInfo item = (AnchorRankInfo) rankList.get(position);
            // A header appears on row 0 when it is an anchor, and on the first audience row that
            // directly follows an anchor. With tags [1,1,0,0], headers appear at positions 0 and
            // 2. A list that begins with an audience entry gets no header at all.
            if (item != null) {
                // fill the title
                if (position == 0 && item.actorTag == 1) {
                    rankItem.titleBg.setVisibility(View.VISIBLE);
                    rankItem.titleText.setText(context.getString(R.string.rank_anchor_top_3));
                } else if (position > 0 && rankList.get(position - 1) != null && rankList.get(position - 1).actorTag == 1 && item.actorTag == 0) {
                    rankItem.titleBg.setVisibility(View.VISIBLE);
                    rankItem.titleText.setText(context.getString(R.string.rank_user_top_3));
                } else {
                    rankItem.titleBg.setVisibility(View.GONE);
                }

                    // Every row uses the small avatar layout, and the big avatar variant is always
                    // hidden.
                    rankItem.bigAvatarLayout.setVisibility(View.GONE);
                    rankItem.avatarLayout.setVisibility(View.VISIBLE);

                    // separator line, hidden after the last item and between the last anchor and the first audience
                    if (position != rankList.size() - 1 && !(position + 1 < rankList.size() && rankList.get(position + 1) != null && rankList.get(position + 1).actorTag == 0 && item.actorTag == 1)) {
                        ((RelativeLayout.LayoutParams)rankItem.lineLayout.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF,R.id.left_rl);
                        // With tags [1,1,0,0], the line shows at positions 0 and 2. It is hidden
                        // at 1, the last anchor before the audience, and at 3, the last row. The
                        // RIGHT_OF rule starts the line after the left column.
                        rankItem.lineLayout.setVisibility(View.VISIBLE);
                    } else {
                        rankItem.lineLayout.setVisibility(View.GONE);
                    }

                    // The gender icon shows immediately and also serves as Glide's placeholder. A
                    // non-empty avatar URL then loads over it, falling back to the generic head
                    // image on error.
                    int result = ResourceUtil.getGenderIconId(item.sex);
                    rankItem.avatar.setDrawBackground(false);
                    rankItem.avatar.setImageResource(result);
                    if(!TextUtils.isEmpty(item.avatar)) {
                        GlideUtil.loadImageWithConfig(rankItem.avatar, item.avatar, options -> options.setSize(40), options -> options
                                .setPlaceholderResId(result)
                                .setErrorResId(R.drawable.kk_head_avatar_nosex));
                    }

                    rankItem.nameText.setText(" " + item.roomName);

                    if (item.actorTag == 1) {
                        // A result of -1 means no level drawable exists for this actorLevel, so
                        // the icon is hidden instead of showing a wrong image.
                        int levelId = Util.getScaledDimen(item.actorLevel);
                        if (levelId != -1) {
                            rankItem.levelIcon.setVisibility(View.VISIBLE);
                            rankItem.levelIcon.setImageResource(levelId);
                        } else {
                            rankItem.levelIcon.setVisibility(View.GONE);
                        }

                        // A non-zero playState marks the anchor as live. The frame animation is
                        // loaded fresh for each bind and must be started explicitly to run.
                        if (item.playState == 0) {
                            rankItem.roomPlayIcon.setVisibility(View.GONE);
                        } else {
                            rankItem.roomPlayIcon.setVisibility(View.VISIBLE);
                            AnimationDrawable ad = (AnimationDrawable) getResources().getDrawable(R.drawable.kk_rank_play_img);
                            rankItem.roomPlayIcon.setBackground(ad);
                            ad.start();
                        }
                    } else {
                        // Audience rows show a rich-level icon, chosen from richLevel and userId,
                        // in the same ImageView.
                        ResourceUtil.setVLevelIconSimple(item.richLevel, item.userId, rankItem.levelIcon);
                    }

                    rankItem.rankIndexLayout.setVisibility(View.GONE);
                    rankItem.rankImage.setVisibility(View.VISIBLE);
                    int id = R.drawable.kk_rank_three_img;
                    // Rank within the row's own section. With actorCount 2, position 1 gives index
                    // 2 and position 3 gives index 2. Position 5 gives index 4, which hides the
                    // medal image.
                    int index = position >= actorCount ? (position - actorCount)+1 : position+1;
                    switch(index) {
                        case 1:
                            id = R.drawable.kk_rank_one_img;
                            break;
                        case 2:
                            id = R.drawable.kk_rank_two_img;
                            break;
                        case 3:
                            id = R.drawable.kk_rank_three_img;
                            break;
                        default:
                            rankItem.rankImage.setVisibility(View.GONE);
                            break;
                    }
                    rankItem.rankImage.setImageResource(id);

                    // Anchors are labelled with rank_get and audience members with rank_give. The
                    // rankScore follows, formatted through formatNumber2 into rank_sun_num.
                    rankItem.getSunText.setVisibility(View.VISIBLE);

                if (item.actorTag == 1) {
                        rankItem.getSunText.setText(context.getString(R.string.rank_get));
                    } else {
                        rankItem.getSunText.setText(context.getString(R.string.rank_give));
                    }
                    rankItem.sunNumText.setVisibility(View.VISIBLE);
                    rankItem.sunNumText.setText(context.getString(R.string.rank_sun_num, Util.formatNumber2(item.rankScore)));
            }

            return view;
        }


        /**
         * Cached child views for one inflated row. The holder is stored as the row view's tag, so
         * findViewById runs only once per row view.
         */
        class RankItem {
            View roomPlayIcon;
            CircleImageView avatar;
            TextView nameText;
            View itemBg;
            ImageView levelIcon;
            ImageView rankIndex;
            TextView rankText;
            LinearLayout titleBg;
            TextView titleText;
            RelativeLayout bigAvatarLayout;
            CircleImageView bigAvatar;
            ImageView rankBigImage;
            RelativeLayout avatarLayout;
            ImageView rankImage;
            TextView getSunText;
            TextView sunNumText;
            ImageView lineLayout;
            FrameLayout rankIndexLayout;
            RelativeLayout leftLayout;
        }

    }

}
