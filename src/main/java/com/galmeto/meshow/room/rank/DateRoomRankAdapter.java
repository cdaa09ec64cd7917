/*
 * Shows a ranked list of room members, with type choosing whether the value column holds charm
 * (type 1) or rich value (any other type) and which event code a row click posts. setList replaces
 * the adapter's own copy of the list and refreshes the view. getView binds each row and tags its
 * click view with the current position, so the one listener created per inflated row looks up the
 * member at click time and hands the user id to the RoomRankListener given to setRankListener.
 * clearList empties the data but leaves the refresh to the caller.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;
import java.util.List;

public class DateRoomRankAdapter extends BaseAdapter {
    /**
     * Tag for this class's log messages.
     */
    private final String TAG = DateRoomRankAdapter.class.getSimpleName();
    Context context;
    /**
     * Created in the constructor and only cleared or refilled after that, so getView and the click
     * listener can index it without a null check.
     */
    private ArrayList<RoomMember> items;

    public class RankItem {
        WearAvatarView avatar;
        TextView nickName;
        ImageView richLevelIcon;
        ImageView actorIcon;
        View clickView;
        View bgView;
        ImageView badgeIcon;
        TextView valueText;
        TextView scoreText;
        TextView rankText;
        ImageView nobleIcon ;
    }

    /**
     * 1 selects the charm ranking; any other value selects the rich ranking, which also allows the
     * score breakdown.
     */
    private final int type ;

    /**
     * Kept equal to the number of members: set to the list size by setList, and to zero by
     * setList(null) and by clearList.
     */
    private int rankCount;

    /**
     * One of the conditions under which an actor sees the score breakdown in getView.
     */
    private boolean isManager;

    private RoomListener.RoomRankListener rankListener;

    public DateRoomRankAdapter(Context context,int type) {
        super();
        this.context = context;
        this.items = new ArrayList<RoomMember>();
        this.type = type ;
    }

    /**
     * Clears first, so a null argument leaves an empty list with rankCount 0. The elements are
     * copied into items, so later changes to the caller's list don't reach the rows until setList
     * runs again.
     */
    public synchronized void setList(List<RoomMember> list){
        items.clear();
        if (list == null){
            rankCount = 0 ;
            notifyDataSetChanged();
            return;
        }
        Log.logDoTaskMsgIn(TAG, "addList.size=" + list.size());

        items.addAll(list);
        rankCount = items.size() ;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null)
            return 0;
        else
            return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RankItem item;

        // The holder and the click listener are built only for newly inflated rows; a recycled row
        // reuses both through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.date_room_rank_item, parent,false);
            item = new RankItem();

            item.avatar = convertView.findViewById(R.id.avatar);
            item.nickName = convertView.findViewById(R.id.nick_name);
            item.richLevelIcon = convertView.findViewById(R.id.rich_level_icon);
            item.actorIcon = convertView.findViewById(R.id.actor_icon);
            item.clickView = convertView.findViewById(R.id.click_view);
            item.bgView = convertView.findViewById(R.id.bg_view);
            item.badgeIcon = convertView.findViewById(R.id.badge_icon);
            item.valueText = convertView.findViewById(R.id.value_text);
            item.scoreText = convertView.findViewById(R.id.score_text);
            item.rankText = convertView.findViewById(R.id.rank_text);
            item.nobleIcon = convertView.findViewById(R.id.noble_icon);

            // Because the view can be recycled for another row, the listener reads the position
            // from the tag when clicked instead of capturing it.
            item.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the tag holds the position of the row in the list
                    int listIndex = (int) v.getTag(R.string.rank_item_position_tag);
                    // The bounds check drops clicks whose tagged position no longer fits, for
                    // example after setList replaced the data with a shorter list.
                    if (listIndex >= 0 && listIndex < items.size()) {
                        RoomMember member = items.get(listIndex);
                        if (member == null)
                            return;
                        Log.logHttpReturn(TAG, "onClcik");
                        if (rankListener != null)
                            rankListener.onRankUserClick(member.getUserId());

                        // A rank click posts event "32201" for the charm list (type 1) and "32202"
                        // for any other type.
                        if (type == 1) {
                            MeshowUtilActionEvent.postSimple("322","32201");
                        } else {
                            MeshowUtilActionEvent.postSimple("322","32202");
                        }
                    }
                }
            });

            convertView.setTag(item);
        } else {
            item = (RankItem) convertView.getTag();
        }

        // Set on every bind, fresh or recycled, so the tag always matches the row now shown.
        item.clickView.setTag(R.string.rank_item_position_tag, position);

        // position comes from the range given by getCount, which is items.size().
        RoomMember roomMember = items.get(position);
        ImageView imageView = null;
        if (roomMember != null) {

            GlideUtil.loadImageSized(context,
                    roomMember.getSex(), Util.dpToPx2(40.0f), roomMember.getPortraitUrl(), item.avatar.getAvatarView());

            List<UserPropBean> userPropBeans = roomMember.getUserPropList();
            boolean showWear = false;
            // The first prop with type 8, isLight 1 and a non-empty large URL sets the avatar
            // wear, and the loop stops there.
            for (UserPropBean propBean : userPropBeans) {
                if (propBean.getType() == 8
                        && propBean.getIsLight() == 1 && !TextUtils.isEmpty(propBean.getLargeUrl())) {
                    item.avatar.showWearByType(propBean.getImgType(), propBean.getLargeUrl());
                    showWear = true;
                    break;
                }
            }
            // Without a matching prop the wear is cleared, so a recycled row doesn't keep the
            // previous member's wear.
            if (!showWear) {
                item.avatar.clearWear();
            }

            item.nickName.setText(roomMember.getNickName());
            // The noble icon is reset to GONE on every bind before
            // ResourceUtil.setOpenPlatformIcon receives it with the noble level.
            item.nobleIcon.setVisibility(View.GONE);
            ResourceUtil.setOpenPlatformIcon(roomMember.getNobalLevel(), item.nobleIcon);
            imageView = item.actorIcon;

            // The actor icon shows only when the actor tag is 1 and Util.getScaledDimen returns a
            // resource other than -1; it is hidden in every other case.
            if (roomMember.getActorTag() == 1) {
                final int vlevelRes = Util.getScaledDimen(roomMember.actorLevel);
                if (vlevelRes != -1) {
                    item.actorIcon.setVisibility(View.VISIBLE);
                    imageView.setImageResource(vlevelRes);
                } else {
                    item.actorIcon.setVisibility(View.GONE);
                }
            } else {
                item.actorIcon.setVisibility(View.GONE);
            }

            ResourceUtil.setVLevelIconSimple(roomMember.getRichLevel(),
                    roomMember.getUserId(), item.richLevelIcon);

            // For positions MeshowUtil.getLevelDrawable accepts, the first three get their own
            // colours and any later one gets #333333. The text is one-based, so position 0 shows
            // "1".
            if (MeshowUtil.getLevelDrawable(position) != -1) {
                switch (position){
                    case 0 :
                        item.rankText.setTextColor( Color.parseColor("#C67F2C") );
                        break ;
                    case 1 :
                        item.rankText.setTextColor( Color.parseColor("#ADB8DD") );
                        break ;
                    case 2 :
                        item.rankText.setTextColor( Color.parseColor("#CA7538") );
                        break ;
                    default:
                        item.rankText.setTextColor( Color.parseColor("#333333") );
                        break;
                }

                item.badgeIcon.setVisibility(View.GONE);
                item.rankText.setVisibility(View.VISIBLE);
                item.rankText.setText(String.valueOf(position + 1));
            } else {
                item.badgeIcon.setVisibility(View.GONE);
                item.rankText.setVisibility(View.GONE);
            }

            // Hidden by default on every bind, so the breakdown only appears when the conditions
            // below hold again for this row.
            item.scoreText.setVisibility(View.GONE);

            if (type == 1) {
                // Charm values of zero or less show "0" instead of a formatted number.
                if (roomMember.getCharmValue() > 0) {
                    item.valueText.setText(Util.formatNumber(roomMember.getCharmValue()));
                    item.valueText.setVisibility(View.VISIBLE);
                } else {
                    item.valueText.setText("0");
                }
            } else {
                if (roomMember.getRichValue() > 0) {
                    item.valueText.setText(Util.formatNumber(roomMember.getRichValue()));
                    item.valueText.setVisibility(View.VISIBLE);
                } else {
                    item.valueText.setText("0");
                }

                // The breakdown needs the current user to be an actor and also a manager, the host
                // themself, or the user whose id equals Global.privilegedUserId.
                if (CommonSetting.getInstance().isActor()) {
                    if (isManager || HostModel.isSelfHost() || CommonSetting.getInstance().getUserId() == Global.privilegedUserId) {
                        // Splits the rich value into its parts, e.g. richValue 1000 and hvScore
                        // 300 give 700 and 300, each passed through Util.formatNumber and joined
                        // by "+".
                        item.scoreText.setText(Util.formatNumber(roomMember.getRichValue() - roomMember.hvScore) + "+" + Util.formatNumber(roomMember.hvScore));
                        item.scoreText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Doesn't call notifyDataSetChanged, so the caller must refresh the list for the change to
     * show.
     */
    public void clearList(){
        rankCount = 0 ;
        if ( items != null ) {
            items.clear();
        }
    }

    /**
     * May be null; the click handler checks it before calling onRankUserClick.
     */
    public void setRankListener(RoomListener.RoomRankListener rankListener) {
        this.rankListener = rankListener;
    }
}
