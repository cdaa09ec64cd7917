/*
 * List adapter for the family ranking that binds RoomNode entries to a single row layout. The
 * first three rows get large avatars and medal images; the rest get small avatars and a numbered
 * badge. updateData replaces the contents, records the list type and the count, and then
 * refreshes. The list type decides what a row shows and what a tap does. Each row's click handler
 * is created once at inflation and reads the bound position from a view tag, so it follows the row
 * through recycling.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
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
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;

import java.util.ArrayList;

public class FamilyRankAdapter extends BaseAdapter implements OnActivityStateListener {
    private final String tag = "FamilyRankAdapter";
    /**
     * The backing list is refilled wholesale by updateData. getView indexes it by position with no
     * bounds check, so its size must match itemCount.
     */
    private ArrayList<RoomNode> nodes;
    /**
     * The count reported to the ListView, copied from nodes.size() in updateData and reset to 0 in
     * onActivityResumed.
     */
    private int itemCount;

    private Context context;
    private String title = null;

    /**
     * Row mode set by updateData: 0 shows the actor level and play state; 1 shows rich and noble
     * icons and makes every tap open the profile. Any other value gets view type 1 but neither
     * icon branch.
     */
    private int listType;
    private int periodType;

    private final int highlightColor = Color.parseColor("#FF9001");

    private boolean isMainList = false;


    FamilyRankAdapter(Context context, boolean isMainList) {
        this.context = context;
        this.isMainList = isMainList;
        nodes = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The view type follows listType, not position, so all rows of one list share a type and rows
     * of the two modes are never recycled into each other.
     */
    @Override
    public int getItemViewType(int position) {
        if (listType == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must be at least 2, because getItemViewType returns 0 or 1.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RankItem rankItem;
        if (convertView == null) {
            rankItem = new RankItem();
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_family_rank_list_item, parent, false);
            rankItem.playIcon = convertView.findViewById(R.id.room_play_icon);
            rankItem.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            rankItem.nameText = convertView.findViewById(R.id.name);
            rankItem.levelIcon = convertView.findViewById(R.id.lv_icon);
            rankItem.itemBg = convertView.findViewById(R.id.item_bg);
            rankItem.rankIndexImage = convertView.findViewById(R.id.rank_idx);
            rankItem.rankText = convertView.findViewById(R.id.txt_rank);
            rankItem.titleBg = convertView.findViewById(R.id.title_bg);
            rankItem.titleText = convertView.findViewById(R.id.title_text);
            rankItem.bigAvatarLayout = convertView.findViewById(R.id.avator_big_rl);
            rankItem.bigAvatar = convertView.findViewById(R.id.avatar_big);
            rankItem.rankBigImage = convertView.findViewById(R.id.rank_big_img);
            rankItem.avatarLayout = convertView.findViewById(R.id.avatar_rl);
            rankItem.rankImage = convertView.findViewById(R.id.rank_img);
            rankItem.sunLabelText = convertView.findViewById(R.id.get_sun);
            rankItem.sunNumText = convertView.findViewById(R.id.sun_num);
            rankItem.lineLayout = convertView.findViewById(R.id.line_layout);
            rankItem.rankIndexLayout = convertView.findViewById(R.id.rank_idx_layout);
            rankItem.bigCircleImage = convertView.findViewById(R.id.avatar_big_circle);
            rankItem.nobIcon = convertView.findViewById(R.id.kk_rank_list_nob_icon);
            // The listener is made once per inflated row. It reads the position tag that each bind
            // rewrites, so after recycling it acts on the node currently shown.
            rankItem.itemBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int realPos = (int) v.getTag(R.string.kk_rank_idx_tag);
                    // A tag outside the current list, for example after updateData shrank it, is
                    // ignored.
                    if (realPos < 0 || realPos >= nodes.size())
                        return;
                    RoomNode node = nodes.get(realPos);
                    if (node == null)
                        return;
                    // In listType 0, a row goes to the profile only when it is not playing and is
                    // not a playback actor. For example, playState 0 with isPlaybackActor 1 still
                    // enters the room. In listType 1, every tap opens the profile.
                    if ((node.playState == 0 && node.isPlaybackActor != 1) || listType == 1) {
                        long userId = node.userId;
                        Util.openUserProfile(context, userId, false, false, node.avatar, node.isActor());
                        MeshowUtilActionEvent.insertProfileRemark(context, "51", "5102", userId);
                    } else {
                        Global.enterFrom = 10;
                        Util.jumpToRoom(context, node);
                        // The position is logged zero-based while the row shows position plus 1,
                        // so the top row logs "0" but displays "1".
                        String posStr = "" + realPos;
                        MeshowUtilActionEvent.insertRoomCateRemark(context, "51", "5103", node.roomId, null, posStr);
                    }
                }
            });
            convertView.setTag(rankItem);
        } else {
            rankItem = (RankItem) convertView.getTag();
        }

        // This tag is rewritten on every bind so the handler attached at inflation always sees the
        // row's current position.
        rankItem.itemBg.setTag(R.string.kk_rank_idx_tag, position);
        // Both views are hidden on every bind, and nothing in this adapter shows them again.
        rankItem.titleBg.setVisibility(View.GONE);
        rankItem.rankImage.setVisibility(View.GONE);

        // A null node leaves the recycled row showing whatever it showed before; only non-null
        // nodes are rebound.
        RoomNode node = nodes.get(position);

        if (node != null) {
            // The gender icon is the placeholder while the avatar loads, and it stays shown when
            // the avatar URL is empty.
            final int avatar = ResourceUtil.getGenderIconId(node.sex);
            // Positions 0 to 2 use the big avatar and a bold name; position 3 onward uses the
            // small avatar. Both branches set the typeface and both layouts' visibility because
            // rows are recycled.
            if (position < 3) {
                rankItem.nameText.setTypeface(null, Typeface.BOLD);
                rankItem.bigAvatarLayout.setVisibility(View.VISIBLE);
                rankItem.avatarLayout.setVisibility(View.GONE);
                rankItem.bigAvatar.setDrawBackground(false);
                rankItem.bigAvatar.setImageResource(avatar);
                if (!TextUtils.isEmpty(node.avatar)) {
                    GlideUtil.loadImageWithConfig(rankItem.bigAvatar, node.avatar,
                            modifier -> modifier.setSize(40),
                            builderWrap -> builderWrap.setPlaceholderResId(avatar)
                                    .setErrorResId(R.drawable.kk_head_avatar_nosex));
                }
            } else {
                rankItem.nameText.setTypeface(null, Typeface.NORMAL);
                rankItem.bigAvatarLayout.setVisibility(View.GONE);
                rankItem.avatarLayout.setVisibility(View.VISIBLE);
                rankItem.avatar.setDrawBackground(false);
                rankItem.avatar.setImageResource(avatar);
                if (!TextUtils.isEmpty(node.avatar)) {
                    GlideUtil.loadImageWithConfig(rankItem.avatar, node.avatar, modifier -> modifier.setSize(40),
                            builderWrap -> builderWrap.setErrorResId(R.drawable.kk_head_avatar_nosex).setPlaceholderResId(avatar));
                }
            }

            // String concatenation turns a null room name into " null" rather than failing.
            rankItem.nameText.setText(" " + node.roomName);
            if (listType == 0) {
                int dimen = Util.getScaledDimen(node.actorLevel);
                // -1 marks a level with no icon, and the icon is then hidden instead of keeping a
                // recycled row's image.
                if (dimen != -1) {
                    rankItem.levelIcon.setVisibility(View.VISIBLE);
                    rankItem.levelIcon.setImageResource(dimen);
                } else {
                    rankItem.levelIcon.setVisibility(View.GONE);
                }

                // A non-zero playState shows the play icon, with the animation drawable fetched
                // and started again on every bind of a playing row.
                if (node.playState == 0) {
                    rankItem.playIcon.setVisibility(View.GONE);
                } else {
                    rankItem.playIcon.setVisibility(View.VISIBLE);
                    AnimationDrawable drawable = (AnimationDrawable) context.getResources()
                            .getDrawable(R.drawable.kk_rank_play_img);
                    rankItem.playIcon.setBackground(drawable);
                    drawable.start();
                }
            } else if (listType == 1) {
                ResourceUtil.setVLevelIconSimple(node.richLevel, node.userId, rankItem.levelIcon);
                ResourceUtil.setOpenPlatformIcon(node.nobalLevel, rankItem.nobIcon);
            }

            // Only positions 0 to 2 get medal images; other rows use the small layout, where these
            // views are hidden.
            switch (position) {
                case 0:
                    rankItem.rankBigImage.setImageResource(R.drawable.kk_rank_one_big_img);
                    rankItem.bigCircleImage.setImageResource(R.drawable.kk_rank_big_circle_one_img);
                    break;
                case 1:
                    rankItem.rankBigImage.setImageResource(R.drawable.kk_rank_two_big_img);
                    rankItem.bigCircleImage.setImageResource(R.drawable.kk_rank_big_circle_two_img);
                    break;
                case 2:
                    rankItem.rankBigImage.setImageResource(R.drawable.kk_rank_three_big_img);
                    rankItem.bigCircleImage.setImageResource(R.drawable.kk_rank_big_circle_three_img);
                    break;
            }

            RelativeLayout.LayoutParams rankLayoutParams = (RelativeLayout.LayoutParams) rankItem.rankIndexLayout.getLayoutParams();
            // Positions 0 to 8 show the one-digit ranks 1 to 9 in a 16 by 16 dp badge. From
            // position 9 (rank "10") the badge widens to 22 dp. At density 1.5 that is 24 px
            // square versus 33 by 24 px, since the cast truncates.
            if (position < 9) {
                rankLayoutParams.width = (int) (16 * Global.density);
                rankLayoutParams.height = (int) (16 * Global.density);
                rankItem.rankIndexImage.setBackgroundResource(R.drawable.kk_rank_number_yellow_bg);
            } else {
                rankLayoutParams.width = (int) (22 * Global.density);
                rankLayoutParams.height = (int) (16 * Global.density);
                rankItem.rankIndexImage.setBackgroundResource(R.drawable.kk_rank_number_yellow_double_bg);
            }

            // The params are changed in place, so they must be set back for the new size to be
            // laid out.
            rankItem.rankIndexLayout.setLayoutParams(rankLayoutParams);
            rankItem.rankText.setText("" + (position + 1));
            // The sun label and count are hidden on every row in this ranking.
            rankItem.sunLabelText.setVisibility(View.GONE);
            rankItem.sunNumText.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onActivityResumed() {
        // itemCount is zeroed along with the list so that getCount agrees with the now-empty data.
        context = null;
        itemCount = 0;
        if (nodes != null) {
            nodes.clear();
        }
        nodes = null;
    }


    /**
     * Caches the row's views so lookups happen once per inflated row; it is kept as the row's tag
     * and read back on recycling.
     */
    class RankItem {
        CircleImageView bigAvatar;
        RelativeLayout bigAvatarLayout;
        RelativeLayout avatarLayout;
        CircleImageView avatar;
        ImageView rankIndexImage;
        ImageView rankBigImage;
        ImageView bigCircleImage;
        ImageView rankImage;
        ImageView levelIcon;
        ImageView lineLayout;
        FrameLayout rankIndexLayout;
        TextView rankText;
        TextView titleText;
        TextView nameText;

        TextView sunLabelText;
        TextView sunNumText;
        LinearLayout titleBg;
        View playIcon;
        ImageView nobIcon;
        View itemBg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replaces the contents rather than merging them: old entries are cleared first and the new
     * ones are copied in. A null newNodes leaves an empty list with count 0.
     */
    void updateData(ArrayList<RoomNode> newNodes, int type, int periodType) {
        this.periodType = periodType;
        if (nodes != null) {
            nodes.clear();
        }
        listType = type;
        Log.logDoTaskMsgIn(tag, "type=" + listType);
        if (newNodes != null) {
            nodes.addAll(newNodes);
        }
        // The count is taken after the copy and before the refresh, so the ListView reads the new
        // size.
        itemCount = nodes.size();
        notifyDataSetChanged();
    }

    @Override
    public void onActivityDestroyed() {
        // Only redraws rows; the data and count are left unchanged.
        notifyDataSetChanged();
    }

    @Override
    public void onActivityPaused() {
    }
}
