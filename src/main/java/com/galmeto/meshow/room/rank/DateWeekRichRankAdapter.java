/*
 * Renders one row of a weekly rich-user ranking list per RoomNode, with avatar and worn frame,
 * name, noble, actor and rich level icons, rank number, contribution and, for privileged viewers,
 * a score split. getItemView inflates or reuses a row, then fills it from the node at the given
 * position through the cached views in ViewHolder. Because rows are recycled, each optional view
 * is set both when it applies and when it doesn't. Whether the score split shows depends on the
 * isAdmin field and on global settings read at bind time.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.MyBaseAdapter;
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel;
import com.galmeto.meshow.room.util.MeshowUtil;

public class DateWeekRichRankAdapter extends MyBaseAdapter<RoomNode> {
    private Context context26;

    /**
     * One of the alternatives that, together with the current user being an actor, makes the score
     * split visible in every row.
     */
    private boolean isAdmin;

    public DateWeekRichRankAdapter(Context context) {
        super(context);
        context26 = context;
    }

    @Override
    public int getCount() {
        // A null item list counts as empty, so the list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle; the holder is stored in the
        // view's tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.date_week_rich_rank_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs only when the list has items, so an empty list returns the row unchanged.
        if (items != null && items.size() > 0) {
            RoomNode node = items.get(position);
            final long userId = node.userId;
            final String logo = node.avatar;
            final int gender = node.sex;
            final String userName = node.roomName;
            final String contribution = Util.formatNumber(node.contribution);

            GlideUtil.loadImageSized(context26, gender, Util.dpToPx2(40), logo,
                    holder.avatarView.getAvatarView());

            // Uses the first prop whose type is 8, is lit and has a non-empty large image URL; the
            // loop stops there, so later matching props are ignored.
            boolean hasWearProp = false;
            for (UserPropBean it: node.getUserPropList()) {
                if (it.getType() == 8 && it.getIsLight() == 1 && !TextUtils.isEmpty(it.getLargeUrl())) {
                    holder.avatarView.showWearByType(it.getImgType(), it.getLargeUrl());
                    hasWearProp = true;
                    break;
                }
            }
            // A recycled row may still show the previous user's frame, so it is cleared when no
            // prop matched.
            if (!hasWearProp) {
                holder.avatarView.clearWear();
            }

            holder.nameView.setText(userName);
            ResourceUtil.setOpenPlatformIcon(node.nobalLevel, holder.nobleLevelView);
            // The actor badge shows only when actorTag is 1 and the level maps to a drawable other
            // than -1; both other cases hide it so recycled rows don't keep an old badge.
            if(node.actorTag == 1){
                int levelDrawable = Util.getScaledDimen(node.actorLevel);
                if (levelDrawable != -1) {
                    holder.actorTagView.setVisibility(View.VISIBLE);
                    holder.actorTagView.setImageResource(levelDrawable);
                } else {
                    holder.actorTagView.setVisibility(View.GONE);
                }
            }else{
                holder.actorTagView.setVisibility(View.GONE);
            }
            ResourceUtil.setVLevelIconSimple(node.richLevel, node.userId, holder.richLevelView);
            // When the lookup for this position is not -1, the rank is shown as text position + 1,
            // so position 0 reads "1".
            if (MeshowUtil.getLevelDrawable(position) != -1) {
                // The first three positions each get their own text color; every later position
                // shares one color.
                if (position < 3) {
                    switch (position) {
                        case 0:
                            holder.rankTextView.setTextColor(Color.parseColor("#C67F2C"));
                            break;
                        case 1:
                            holder.rankTextView.setTextColor(Color.parseColor("#ADB8DD"));
                            break;
                        case 2:
                            holder.rankTextView.setTextColor(Color.parseColor("#CA7538"));
                            break;
                    }

                } else {
                    holder.rankTextView.setTextColor(Color.parseColor("#333333"));
                }
                // The rank image stays hidden in both branches; only the text view ever shows the
                // rank.
                holder.rankImageView.setVisibility(View.GONE);
                holder.rankTextView.setVisibility(View.VISIBLE);
                holder.rankTextView.setText(String.valueOf(position + 1));
            } else {
                holder.rankImageView.setVisibility(View.GONE);
                holder.rankTextView.setVisibility(View.GONE);
            }

            // An empty formatted contribution shows "0" instead.
            if (!TextUtils.isEmpty(contribution)) {
                holder.contributionView.setText("" + contribution);
                holder.contributionView.setVisibility(View.VISIBLE);
            } else {
                holder.contributionView.setText("0");
            }

            // For example, with contribution 1500 and hvScore 500 the text is the formatted "1000"
            // joined by "+" to the formatted "500".
            if (CommonSetting.getInstance().isActor() && (isAdmin || HostModel.isSelfHost() || CommonSetting.getInstance().getUserId() == Global.roomActorId)) {
                holder.scoreView.setText(Util.formatNumber(node.contribution - node.hvScore)+"+"+ Util.formatNumber(node.hvScore));
                holder.scoreView.setVisibility(View.VISIBLE);
            } else {
                holder.scoreView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @SuppressWarnings("unused")
    static class ViewHolder {
        WearAvatarView avatarView;

        TextView nameView;

        ImageView richLevelView;

        ImageView actorTagView;

        View extraView;

        View bgView;

        ImageView rankImageView;

        TextView contributionView;

        TextView scoreView;

        TextView rankTextView;

        ImageView nobleLevelView;

        /**
         * Resolves every child view once, by its id in the date_week_rich_rank_item layout.
         */
        ViewHolder(View view) {
            avatarView = view.findViewById(R.id.user_avatar);
            nameView = view.findViewById(R.id.user_name);
            richLevelView = view.findViewById(R.id.rich_level);
            actorTagView = view.findViewById(R.id.actor_level);
            extraView = view.findViewById(R.id.item_extra);
            bgView = view.findViewById(R.id.item_bg);

            rankImageView = view.findViewById(R.id.rank_icon);
            contributionView = view.findViewById(R.id.contribution_text);
            scoreView =  view.findViewById(R.id.score_text);
            rankTextView = view.findViewById(R.id.rank_text);
            nobleLevelView = view.findViewById(R.id.noble_level);
        }
    }

}
