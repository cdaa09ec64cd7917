/*
 * Binds a list of RoomMember entries to rank rows built from date_rank_item, reusing each row
 * through a ViewHolder kept in the view's tag. getItemView fills the avatar, nickname and
 * rich-level icon for a position. Only positions that MeshowUtil.getLevelDrawable accepts get a
 * rank number, and that number counts from four. The value column is set last, on every bind.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.MyBaseAdapter;
import com.galmeto.meshow.room.util.MeshowUtil;

public class DateRankAdapter extends MyBaseAdapter<RoomMember> {

    private Context context;

    /**
     * Protected, so only subclasses or code in this package can create the adapter; it passes null
     * to MyBaseAdapter instead of a context.
     */
    protected DateRankAdapter() {
        super(null);
    }

    @Override
    public int getCount() {
        // A null item list yields zero rows rather than an exception.
        return items == null ? 0 : items.size();
    }

    @Override
    public View getItemView(int i, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // A fresh row is inflated and its views looked up once; a recycled row gets its holder
        // back from the tag, so each bind skips the findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.date_rank_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rows are only filled while the list has entries, so an empty list leaves the inflated
        // layout as it is.
        if (items != null && items.size() > 0) {
            RoomMember roomMember = items.get(i);
            String name = roomMember.getPortraitUrl();
            int sex = roomMember.getSex();
            String nickname = roomMember.getNickName();


            // The avatar is requested at 45dp converted to pixels, with the member's sex passed
            // along with the portrait URL.
            GlideUtil.loadImageSized(context, sex, Util.dpToPx2(45.0f), name, viewHolder.avatar);
            viewHolder.nickName.setText(nickname);
            // The actor icon is hidden on every bind in this adapter, so a recycled row never
            // keeps one.
            viewHolder.actorIcon.setVisibility(View.GONE);

            ResourceUtil.setVLevelIconSimple(roomMember.getRichLevel(),
                    roomMember.getUserId(), viewHolder.richLevelIcon);

            // MeshowUtil.getLevelDrawable returning -1 means the position gets no rank label, and
            // both the badge and the rank text are hidden.
            if (MeshowUtil.getLevelDrawable(i) != -1) {
                viewHolder.rankText.setTextColor(Color.parseColor("#333333"));
                viewHolder.badgeIcon.setVisibility(View.GONE);
                viewHolder.rankText.setVisibility(View.VISIBLE);
                // The condensed bold font is loaded from assets on every bind that shows a rank
                // number.
                Typeface typeFace = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/DIN-Condensed-Bold-2.ttf");
                viewHolder.rankText.setTypeface(typeFace);
                // The shown rank is offset by four from the list position: position 0 shows "4"
                // and position 2 shows "6".
                viewHolder.rankText.setText(String.valueOf(4 + i));
            } else {
                viewHolder.badgeIcon.setVisibility(View.GONE);
                viewHolder.rankText.setVisibility(View.GONE);
            }

            // richText starts empty here and nothing assigns it before the check below, so that
            // check decides what the value column shows.
            String richText = "";

            if (!TextUtils.isEmpty(richText)) {
                viewHolder.valueText.setText(richText);
                viewHolder.valueText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.valueText.setText("0");
            }

        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once per inflated row and read back through the
     * view's tag on reuse.
     */
    static class ViewHolder {
        RoundAngleImageView avatar;
        TextView nickName;
        ImageView richLevelIcon;
        ImageView actorIcon;
        View clickView;
        View bgView;
        ImageView badgeIcon;
        TextView valueText;
        TextView rankText;
        ImageView crownIcon;

        ViewHolder(View rankItem) {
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
