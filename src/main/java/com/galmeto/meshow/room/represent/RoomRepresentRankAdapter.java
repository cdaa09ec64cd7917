/*
 * Adapts a list of RepresentInfo entries for a ListView ranking of representatives. getView reuses
 * recycled rows through a ViewHolder stored in the view tag. The first three positions get a medal
 * icon and a badge, styled by the entry's own rank and showing its rank title. Later positions
 * show the number position + 1, with the badge collapsed to no width. Each row loads its avatar
 * with Glide and sends the user id to NameCardClick when the click area is tapped. getCount and
 * getView both read infos while holding lock.
 */
package com.galmeto.meshow.room.represent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.RepresentInfo;

import java.util.List;

public class RoomRepresentRankAdapter extends BaseAdapter {
    private Context context;
    private List<RepresentInfo> infos;

    /**
     * Monitor held by getCount and getView while they read infos.
     */
    private Object lock;
    private NameCardClick clickListener;

    @Override
    public int getCount() {
        synchronized (lock) {
            return infos.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id names a slot in the list and not a particular
        // user.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        synchronized (lock) {
            ViewHolder viewHolder = null;
            // Inflates a row only when there is nothing to recycle, and keeps its ViewHolder in
            // the tag so a recycled row skips the findViewById lookups.
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(context).inflate(R.layout.item_represent_rank, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final RepresentInfo info = infos.get(position);
            // MeshowUtil.getRankIcon takes the zero-based position. A result of -1 means no icon,
            // and the rank icon, number and badge are then left untouched.
            int rankResId = MeshowUtil.getRankIcon(position);
            if (rankResId != -1) {
                // Positions 0 to 2 (ranks 1 to 3 on screen) get a medal icon and a 37 dp badge
                // with a 5 dp right margin. The badge background and colour follow info.rank: rank
                // 1 uses the first style, and ranks 2 and 3 use the other style.
                if (position < 3) {
                    viewHolder.rankIcon.setVisibility(View.VISIBLE);
                    viewHolder.rankIcon.setImageResource(rankResId);
                    viewHolder.rankNumberText.setText("");
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) viewHolder.rankBadgeText.getLayoutParams();
                    layoutParams.width = Util.dp2px(37);
                    layoutParams.setMargins(0, 0, Util.dp2px(5), 0);
                    viewHolder.rankBadgeText.setLayoutParams(layoutParams);
                    if (info.rank == 1) {
                        viewHolder.rankBadgeText.setBackgroundResource(R.drawable.bg_rank_badge_first);
                        viewHolder.rankBadgeText.setText(info.rankTitle);
                        viewHolder.rankBadgeText
                                .setTextColor(context.getResources().getColor(R.color.rank_badge_first_text));
                    } else if (info.rank == 2 || info.rank == 3) {
                        viewHolder.rankBadgeText.setBackgroundResource(R.drawable.bg_rank_badge_other);
                        viewHolder.rankBadgeText.setText(info.rankTitle);
                        viewHolder.rankBadgeText
                                .setTextColor(context.getResources().getColor(R.color.rank_badge_other_text));
                    }

                } else {
                    // From position 3 on, the number is shown instead (position 3 shows "4"). The
                    // badge is set to width 0 with no margins, so it takes no room in the row.
                    viewHolder.rankIcon.setVisibility(View.GONE);
                    viewHolder.rankNumberText.setText(String.valueOf((position + 1)));
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) viewHolder.rankBadgeText.getLayoutParams();
                    layoutParams.width = 0;
                    layoutParams.setMargins(0, 0, 0, 0);
                    viewHolder.rankBadgeText.setLayoutParams(layoutParams);
                }
            }

            viewHolder.nicknameText.setText(info.nickname);
            int gender;
            // Gender 1 picks the men's default avatar, and any other value picks the women's.
            if (info.gender == 1) {
                gender = ResourceUtil.getDrawableIdByName("kk_head_avatar_men");
            } else {
                gender = ResourceUtil.getDrawableIdByName("kk_head_avatar_women");
            }
            // The application context ties the Glide load to the app rather than to the hosting
            // screen. The gender avatar stays as the placeholder while the portrait cross-fades
            // in.
            Glide.with(context.getApplicationContext()).load(info.portraitUrl).transition(
                    DrawableTransitionOptions.withCrossFade(
                            new DrawableCrossFadeFactory.Builder()
                                    .setCrossFadeEnabled(true)
                                    .build()))
                    .placeholder(gender).into(viewHolder.avatar);
            // With no portrait URL, the gender drawable is loaded as the image itself, so the
            // avatar does not rely on the placeholder alone.
            if (info.portraitUrl == null) {
                Glide.with(context.getApplicationContext()).asBitmap().load(gender).into(viewHolder.avatar);
            }
            // Builds the id and level labels by wrapping each value between a prefix and a suffix
            // string resource.
            viewHolder.idText.setText(context.getResources().getString(R.string.represent_id_prefix) + info.actualId
                    + context.getResources().getString(R.string.represent_id_suffix));
            viewHolder.levelText.setText(context.getResources().getString(R.string.represent_level_prefix)
                    + info.level + context.getResources().getString(R.string.represent_level_suffix));
            viewHolder.valueText.setText(String.valueOf(info.score));
            // A new listener on each bind captures this row's info, so a recycled row reports the
            // right user id.
            viewHolder.clickArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickListener.onNameCardClick(info.userId);
                }
            });


            return convertView;
        }
    }

    /**
     * Holds one row's child views, looked up once when the row is inflated.
     */
    static class ViewHolder {
        RoundAngleImageView avatar;
        TextView nicknameText;
        TextView rankBadgeText;
        TextView idText;
        TextView levelText;
        View clickArea;
        ImageView rankIcon;
        TextView valueText;
        TextView rankNumberText;

        ViewHolder(View view) {
            avatar = (RoundAngleImageView) view.findViewById(R.id.avatar);
            nicknameText = view.findViewById(R.id.nickname);
            rankBadgeText = view.findViewById(R.id.rank_badge_text);
            idText = view.findViewById(R.id.represent_id_text);
            levelText = view.findViewById(R.id.represent_level_text);
            clickArea = view.findViewById(R.id.click_area);
            rankIcon = view.findViewById(R.id.rank_icon);
            valueText = view.findViewById(R.id.represent_value_text);
            rankNumberText = view.findViewById(R.id.rank_number_text);
        }
    }

    /**
     * Implemented by the screen that opens a user's name card from a ranking row.
     */
    public interface NameCardClick {
        void onNameCardClick(long userId);
    }
}
