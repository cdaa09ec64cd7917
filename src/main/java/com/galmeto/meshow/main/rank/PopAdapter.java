/*
 * Renders a ranked list of RoomNode entries, one row per node in list order, each with a rank
 * badge, name, avatar and formatted amount. The first three positions get a bold name, a large
 * avatar and medal images, while later rows use the small avatar. Tapping a row opens either the
 * user's profile or the live room. The list, its count and rankType are all taken in the
 * constructor.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;

import java.util.ArrayList;

public class PopAdapter extends BaseAdapter implements OnActivityStateListener {
    private ArrayList<RoomNode> nodes;
    private Context context;
    /**
     * Captured from nodes.size() at construction, so later changes to the list do not change
     * getCount.
     */
    private int count;
    private int rankType;

    private boolean usePrefix;
    private String avatarPrefix;

    public PopAdapter(Context context, ArrayList<RoomNode> nodes, int rankType) {
        this.context = context;
        this.nodes = nodes;
        this.count = nodes.size();
        this.rankType = rankType;
    }

    @Override
    public int getCount() {
        return count;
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
        // The type depends only on the adapter's rankType, so all rows share one type: 0 when
        // rankType is 4, otherwise 1.
        return rankType == 4 ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RankItem rankItem;
        // The holder and the click listener are created once per inflated view. Recycled views
        // reuse the holder stored in their tag.
        if (convertView == null) {
            rankItem = new RankItem();
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_family_rank_list_item, parent, false);
            rankItem.roomPlayIcon = convertView.findViewById(R.id.room_play_icon);
            rankItem.avatar = convertView.findViewById(R.id.avatar);
            rankItem.name = convertView.findViewById(R.id.name);
            rankItem.lvIcon = convertView.findViewById(R.id.lv_icon);
            rankItem.itemBg = convertView.findViewById(R.id.item_bg);
            rankItem.rankIdx = (ImageView) convertView.findViewById(R.id.rank_idx);
            rankItem.txtRank = convertView.findViewById(R.id.txt_rank);
            rankItem.titleBg = convertView.findViewById(R.id.title_bg);
            rankItem.titleText = (TextView) convertView.findViewById(R.id.title_text);
            rankItem.avatarBigRl = convertView.findViewById(R.id.avator_big_rl);
            rankItem.avatarBig = (CircleImageView) convertView.findViewById(R.id.avatar_big);
            rankItem.rankBigImg = (ImageView) convertView.findViewById(R.id.rank_big_img);
            rankItem.avatarRl = (RelativeLayout) convertView.findViewById(R.id.avatar_rl);
            rankItem.rankImg = (ImageView) convertView.findViewById(R.id.rank_img);
            rankItem.getSun = (TextView) convertView.findViewById(R.id.get_sun);
            rankItem.sunNum = (TextView) convertView.findViewById(R.id.sun_num);
            rankItem.lineLayout = convertView.findViewById(R.id.line_layout);
            rankItem.rankIdxLayout = convertView.findViewById(R.id.rank_idx_layout);
            rankItem.avatarBigCircle = (ImageView) convertView.findViewById(R.id.avatar_big_circle);

            rankItem.itemBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag refreshed on each bind. Out-of-range
                    // positions and null entries are ignored.
                    int position = (int) v.getTag(R.string.kk_rank_idx_tag);
                    if (position < 0 || position >= nodes.size()) return;
                    RoomNode item = nodes.get(position);
                    if (item == null) return;
                    // An entry with playState 0 that is not a playback actor opens the profile.
                    // With rankType 5, every entry opens the profile. All other entries enter the
                    // live room.
                    if ((item.playState == 0 && item.isPlaybackActor != 1) || rankType == 5) {//正常房间
                        long roomId = item.userId;
                        Util.openUserProfile(context, roomId, false, false,
                                item.avatar, item.isActor());
                    } else {
                        Util.enterLiveRoom(context, item);

                    }
                }
            });
            convertView.setTag(rankItem);
        } else {
            rankItem = (RankItem) convertView.getTag();
        }
        // The title bar and the small rank image are hidden on every bind.
        rankItem.itemBg.setTag(R.string.kk_rank_idx_tag, position);
        rankItem.titleBg.setVisibility(View.GONE);
        rankItem.rankImg.setVisibility(View.GONE);
        RoomNode item = nodes.get(position);
        if (item != null) {
            int sexResId = ResourceUtil.getGenderIconId(item.sex);
            // Positions 0 to 2 show the 60-size large avatar with a bold name. In both branches,
            // the gender icon is set first so it stays visible while loading or when the avatar
            // address is empty.
            if (position < 3) {
                rankItem.name.setTypeface(null, Typeface.BOLD);
                rankItem.avatarBigRl.setVisibility(View.VISIBLE);
                rankItem.avatarRl.setVisibility(View.GONE);
                rankItem.avatarBig.setDrawBackground(false);
                rankItem.avatarBig.setImageResource(sexResId);
                if (!TextUtils.isEmpty(item.avatar)) {
                    if (usePrefix) {
                        if (avatarPrefix != null) {
                            GlideUtil.loadImageWithConfig(rankItem.avatarBig,
                                    avatarPrefix + item.avatar, modifier ->
                                            modifier.setSize(60),
                                    wrap -> wrap.setPlaceholderResId(sexResId).setErrorResId(R.drawable.kk_head_avatar_nosex)
                            );
                        }
                    } else
                        GlideUtil.loadImageWithConfig(rankItem.avatarBig,
                                item.avatar, modifier ->
                                        modifier.setSize(60),
                                wrap -> wrap.setPlaceholderResId(sexResId).setErrorResId(R.drawable.kk_head_avatar_nosex)
                        );
                }
            } else {
                // From position 3 onward, rows use the 40-size avatar and a normal typeface. This
                // reset is needed because a recycled view may come from a top-three row.
                rankItem.name.setTypeface(null, Typeface.NORMAL);
                rankItem.avatarBigRl.setVisibility(View.GONE);
                rankItem.avatarRl.setVisibility(View.VISIBLE);
                rankItem.avatar.setDrawBackground(false);
                rankItem.avatar.setImageResource(sexResId);
                if (!TextUtils.isEmpty(item.avatar)) {
                    if (usePrefix) {
                        if (avatarPrefix != null) {
                            GlideUtil.loadImageWithConfig(rankItem.avatar, avatarPrefix + item.avatar,
                                    modifier -> modifier.setSize(40),
                                    builderWrap -> builderWrap.setPlaceholderResId(sexResId).setErrorResId(R.drawable.kk_head_avatar_nosex));
                        }
                    } else
                        GlideUtil.loadImageWithConfig(rankItem.avatar, item.avatar,
                                modifier -> modifier.setSize(40),
                                builderWrap -> builderWrap.setPlaceholderResId(sexResId).setErrorResId(R.drawable.kk_head_avatar_nosex));

                }
            }

            rankItem.name.setText(" " + item.roomName);

            // Medal and ring images are set only for positions 0 to 2. Other rows leave those
            // views untouched, but they are hidden along with avatarBigRl.
            switch (position) {
                case 0: {
                    rankItem.rankBigImg.setImageResource(R.drawable.kk_rank_one_big_img);
                    rankItem.avatarBigCircle.setImageResource(R.drawable.kk_rank_big_circle_one_img);
                    break;
                }
                case 1: {
                    rankItem.rankBigImg.setImageResource(R.drawable.kk_rank_two_big_img);
                    rankItem.avatarBigCircle.setImageResource(R.drawable.kk_rank_big_circle_two_img);
                    break;
                }
                case 2: {
                    rankItem.rankBigImg.setImageResource(R.drawable.kk_rank_three_big_img);
                    rankItem.avatarBigCircle.setImageResource(R.drawable.kk_rank_big_circle_three_img);
                    break;
                }
            }
            // Positions below 9 show the single-digit ranks 1 to 9 on a 16 by 16 dp badge. From
            // position 9, which is rank 10, the badge widens to 22 dp to fit two digits. The
            // density factor converts dp to pixels, so at density 3 a 22 dp width becomes 66 px.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rankItem.rankIdxLayout.getLayoutParams();
            if (position < 9) {
                lp.width = (int) (Global.density * 16f);
                lp.height = (int) (Global.density * 16f);
                rankItem.rankIdx.setBackgroundResource(R.drawable.kk_rank_number_yellow_bg);

            } else {
                lp.width = (int) (Global.density * 22f);
                lp.height = (int) (Global.density * 16f);
                rankItem.rankIdx.setBackgroundResource(R.drawable.kk_rank_number_yellow_double_bg);

            }
            rankItem.rankIdxLayout.setLayoutParams(lp);
            // The displayed rank is one-based, so position 0 shows 1.
            rankItem.txtRank.setText((position + 1) + "");
            rankItem.getSun.setVisibility(View.VISIBLE);
            rankItem.sunNum.setVisibility(View.VISIBLE);
            // The amount is formatted by Util.formatNumber2 and inserted into the rank_sun_num
            // string resource.
            rankItem.sunNum.setText(context.getString(R.string.rank_sun_num, Util.formatNumber2(item.amount)));
        }
        return convertView;
    }

    /**
     * A view holder kept in the row's tag so that recycled rows skip the findViewById lookups.
     */
    class RankItem {
        View roomPlayIcon, itemBg;
        CircleImageView avatar, avatarBig;
        TextView name;
        ImageView lvIcon, rankIdx, rankImg, avatarBigCircle, rankBigImg;
        TextView txtRank, getSun, sunNum, titleText;
        LinearLayout titleBg;
        RelativeLayout avatarBigRl, avatarRl;
        ImageView lineLayout;
        FrameLayout rankIdxLayout;
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityDestroyed() {
    }
}
