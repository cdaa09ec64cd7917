/*
 * Fills rows of an artist ranking list with a Glide-loaded avatar, the nickname, a score and,
 * where MeshowUtil.getLevelDrawable accepts the position, a 1-based rank number colored by place.
 * Rows reuse a ViewHolder kept in the view's tag. updateScore changes one artist's total, re-sorts
 * the whole list by total and redraws it.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.MyBaseAdapter;
import com.galmeto.meshow.room.struct.ArtistInfo;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.Collections;
import java.util.Comparator;

public class RoomArtistRankAdapter extends MyBaseAdapter<ArtistInfo> {

    public RoomArtistRankAdapter(Context context) {
        super(context);
    }

    /**
     * Transparent drawable shared by every row as its background.
     */
    private Drawable emptyDrawable = new ColorDrawable(0);

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.room_artist_rank_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (items == null) return convertView;
        // A recycled row may carry state from an earlier position, so background, focus, enabled
        // state and text visibility are reset before binding.
        viewHolder.itemBackground.setFocusable(false);
        viewHolder.itemBackground.setBackgroundDrawable(emptyDrawable);
        viewHolder.itemBackground.setEnabled(false);
        viewHolder.nameText.setVisibility(View.VISIBLE);
        viewHolder.valueText.setVisibility(View.VISIBLE);

        String nickName = items.get(position).nickName;
        long total = items.get(position).total;

        String url = items.get(position).poster;

        int orgUrlLen = url.length();

        String compressUrl;
        if (TextUtils.isEmpty(url)) {
            Glide.with(context.getApplicationContext()).asBitmap().load(R.drawable.default_avatar).into(viewHolder.avatarView);
        } else {
            // request the 128px thumbnail, replacing an existing size suffix
            if (url.indexOf("!") != -1) {
                // The last four characters are dropped before "!128" is added, which suits a
                // four-character suffix: "a.jpg!256" becomes "a.jpg!128".
                compressUrl = url.substring(0, orgUrlLen - 4) + "!128";
            } else {
                compressUrl = url + "!128";
            }

            // The request is sized at 45 dp square converted with Global.density, e.g. 90 by 90
            // pixels at density 2.0; the default avatar shows while loading and on error.
            Glide.with(context.getApplicationContext())
                    .load(compressUrl)
                    .transition(DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                    .centerCrop()
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .override((int) (45 * Global.density), (int) (45 * Global.density))
                    .into(viewHolder.avatarView);
        }

        viewHolder.nameText.setText(nickName);
        // This raw text is replaced below by the formatted score or "0".
        viewHolder.valueText.setText(total + "");
        if (MeshowUtil.getLevelDrawable(position) != -1) {
            if (position < 3) {
                // Each of the first three places gets its own color and all later places share
                // #CFCFCF; the label is position + 1, so position 0 shows "1".
                switch (position) {
                    case 0:
                        viewHolder.rankText.setTextColor(Color.parseColor("#FFD630"));
                        break;
                    case 1:
                        viewHolder.rankText.setTextColor(Color.parseColor("#EAE7E7"));
                        break;
                    case 2:
                        viewHolder.rankText.setTextColor(Color.parseColor("#AC8976"));
                        break;
                }
            } else {
                viewHolder.rankText.setTextColor(Color.parseColor("#CFCFCF"));
            }
            viewHolder.badgeView.setVisibility(View.GONE);
            viewHolder.rankText.setVisibility(View.VISIBLE);
            viewHolder.rankText.setText(String.valueOf(position + 1));
        } else {
            viewHolder.badgeView.setVisibility(View.GONE);
            viewHolder.rankText.setVisibility(View.GONE);
        }

        // Positive totals go through Util.formatNumber2; zero or negative totals show "0".
        if (total > 0) {
            viewHolder.valueText.setVisibility(View.VISIBLE);
            viewHolder.valueText.setText(Util.formatNumber2(total));
        } else {
            viewHolder.valueText.setText("0");
        }

        return convertView;
    }

    /**
     * Only the first item whose artistId equals userId changes, and the list is sorted even when
     * none matches. The sort is descending and Collections.sort is stable, so totals 5, 9, 5
     * become 9, 5, 5 with the fives in their prior order.
     */
    public void updateScore(long userId, long total){
        if(items != null) {
            for (ArtistInfo item : items){
                if (null != item && item.artistId == userId){
                    item.total = total;
                    break;
                }
            }
        }

        Collections.sort(items, new Comparator<ArtistInfo>() {
            @Override
            public int compare(ArtistInfo artistInfo, ArtistInfo t1) {
                if (artistInfo.total > t1.total) {
                    return -1;
                } else if (artistInfo.total < t1.total) {
                    return 1;
                }

                return 0;
            }
        });

        notifyDataSetChanged();
    }

    static class ViewHolder {
        RoundAngleImageView avatarView;
        TextView rankText;
        ImageView badgeView;
        View itemBackground;
        TextView nameText;
        TextView valueText;

        ViewHolder(View v) {
            avatarView = v.findViewById(R.id.artist_avatar);
            rankText = v.findViewById(R.id.artist_rank);
            badgeView = v.findViewById(R.id.artist_rank_icon);
            itemBackground = v.findViewById(R.id.artist_item_bg);
            nameText = v.findViewById(R.id.artist_name);
            valueText = v.findViewById(R.id.artist_value);
        }
    }

    public interface NameCardClick{
    }

}
