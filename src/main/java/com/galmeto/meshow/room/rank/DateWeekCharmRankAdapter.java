/*
 * Binds room members to date_room_rank_item rows for a charm ranking. Rows are reused through a
 * ViewHodler kept in each view's tag. getItemView shows the avatar with an optional wear frame,
 * the nickname and the noble, actor and rich-level icons. It then adds a coloured one-based rank
 * number for positions MeshowUtil.getLevelDrawable accepts, and the formatted charm value.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.MyBaseAdapter;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.List;

public class DateWeekCharmRankAdapter extends MyBaseAdapter<RoomMember> {

    /**
     * Kept from the constructor and passed to GlideUtil when avatars load.
     */
    private Context context;

    public DateWeekCharmRankAdapter(Context baseContext) {
        super(baseContext);
        this.context = baseContext;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getItemView(int i, View convertView, ViewGroup parent) {

        final ViewHodler viewHodler;
        // A new row is inflated and its views looked up once; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.date_room_rank_item, parent, false);
            viewHodler = new ViewHodler(convertView);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }


        if (items.size() > 0 && items != null) {
            RoomMember member = items.get(i);
            String name = member.getPortraitUrl();
            int sex = member.getSex();
            String nickname = member.getNickName();
            // The charm value is formatted up front and later shown in the value column, or "0" if
            // formatting gives an empty string.
            String richText = Util.formatNumber(member.getCharmValue());


            GlideUtil.loadImageSized(context,
                    sex, Util.dpToPx2(40.0f), name, viewHodler.avatar.getAvatarView());

            List<UserPropBean> userPropBeans = member.getUserPropList();
            boolean showWear = false;
            // The first prop with type 8, isLight 1 and a non-empty large URL sets the avatar
            // wear, and the loop stops there.
            for (UserPropBean propBean : userPropBeans) {
                if (propBean.getType() == 8
                        && propBean.getIsLight() == 1 && !TextUtils.isEmpty(propBean.getLargeUrl())) {
                    viewHodler.avatar.showWearByType(propBean.getImgType(), propBean.getLargeUrl());
                    showWear = true;
                    break;
                }
            }
            // Clearing the wear when no prop matched stops a recycled row from keeping the
            // previous member's wear.
            if (!showWear) {
                viewHodler.avatar.clearWear();
            }


            viewHodler.nickName.setText(nickname);
            ImageView imageView = null;

            // The noble icon is passed to ResourceUtil.setOpenPlatformIcon with the member's noble
            // level.
            ResourceUtil.setOpenPlatformIcon(member.getNobalLevel(), viewHodler.crownIcon);
            imageView = viewHodler.actorIcon;

            // The actor icon shows only for actor tag 1 with a resource from Util.getScaledDimen
            // other than -1; it is hidden in every other case.
            if (member.getActorTag() == 1) {
                final int vlevelRes = Util.getScaledDimen(member.actorLevel);
                if (vlevelRes != -1) {
                    viewHodler.actorIcon.setVisibility(View.VISIBLE);
                    imageView.setImageResource(vlevelRes);
                } else {
                    viewHodler.actorIcon.setVisibility(View.GONE);
                }
            } else {
                viewHodler.actorIcon.setVisibility(View.GONE);
            }

            ResourceUtil.setVLevelIconSimple(member.getRichLevel(),
                    member.getUserId(), viewHodler.richLevelIcon);

            // Positions 0, 1 and 2 get their own colours and later accepted positions get #333333.
            // The label is one-based, e.g. position 2 shows "3". Positions the check rejects show
            // neither badge nor rank text.
            if (MeshowUtil.getLevelDrawable(i) != -1) {
                switch (i){
                    case 0 :
                        viewHodler.rankText.setTextColor( Color.parseColor("#C67F2C") );
                        break ;
                    case 1 :
                        viewHodler.rankText.setTextColor( Color.parseColor("#ADB8DD") );
                        break ;
                    case 2 :
                        viewHodler.rankText.setTextColor( Color.parseColor("#CA7538") );
                        break ;
                    default:
                        viewHodler.rankText.setTextColor( Color.parseColor("#333333") );
                        break;
                }

                viewHodler.badgeIcon.setVisibility(View.GONE);
                viewHodler.rankText.setVisibility(View.VISIBLE);
                viewHodler.rankText.setText(String.valueOf(i + 1));
            } else {
                viewHodler.badgeIcon.setVisibility(View.GONE);
                viewHodler.rankText.setVisibility(View.GONE);
            }

            // An empty formatted charm value falls back to the literal "0".
            if (!TextUtils.isEmpty(richText)) {
                viewHodler.valueText.setText(richText);
                viewHodler.valueText.setVisibility(View.VISIBLE);
            } else {
                viewHodler.valueText.setText("0");
            }
        }

        return convertView;
    }

    /**
     * Holds the row's child views, looked up once per inflated row and read back through the
     * view's tag on reuse.
     */
    static class ViewHodler {
        WearAvatarView avatar;
        TextView nickName;
        ImageView richLevelIcon;
        ImageView actorIcon;
        View clickView;
        View bgView;
        ImageView badgeIcon;
        TextView valueText;
        TextView rankText;
        ImageView crownIcon;

        ViewHodler(View rankItem) {
            avatar = rankItem.findViewById(R.id.avatar);
            nickName = rankItem.findViewById(R.id.nick_name);
            richLevelIcon = rankItem.findViewById(R.id.rich_level_icon);
            actorIcon = rankItem.findViewById(R.id.actor_icon);
            clickView = rankItem.findViewById(R.id.click_view);
            bgView = rankItem.findViewById(R.id.bg_view);
            badgeIcon = rankItem.findViewById(R.id.badge_icon);
            valueText = rankItem.findViewById(R.id.value_text);
            rankText = rankItem.findViewById(R.id.rank_text);
            crownIcon = rankItem.findViewById(R.id.noble_icon);
        }
    }
}
