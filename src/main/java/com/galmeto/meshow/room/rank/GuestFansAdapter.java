/*
 * Renders a fans contribution ranking for a guest room, one row per RoomNode, showing avatar,
 * name, rich level icon, rank number and contribution. getItemView reuses rows through a
 * tag-stored ViewHolder and rebinds each field from the node at that position. updateContribution
 * patches one node's contribution in place, after checking that the position still holds the same
 * user, and then redraws the list. The avatar is loaded with Glide, falling back to the gender
 * icon.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.MyBaseAdapter;
import com.galmeto.meshow.room.util.MeshowUtil;

public class GuestFansAdapter extends MyBaseAdapter<RoomNode> {

    public GuestFansAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is nothing to recycle; the holder is kept in the
        // view's tag for later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.guest_fans_rank_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These views are forced visible on every bind, so a recycled row can't keep them hidden.
        if (items != null) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.richLevelView.setVisibility(View.VISIBLE);
            holder.contributionView.setVisibility(View.VISIBLE);
            RoomNode data = items.get(position);
            holder.nameView.setText(data.roomName);

            int portraitId = ResourceUtil.getGenderIconId(data.sex);

            // With no avatar URL, the gender icon resource is loaded directly as a bitmap.
            if (TextUtils.isEmpty(data.avatar)) {
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(portraitId)
                        .into(holder.avatarView);
            } else {
                // Cross-fades into the avatar, shows the gender icon while loading and on error,
                // and decodes at 45 dp scaled by density, for example 135 by 135 pixels at density
                // 3. Using the application context ties the requests to the app, not to the
                // screen.
                DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
                Glide.with(context.getApplicationContext())
                        .load(data.avatar)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.with(factory))
                        .placeholder(portraitId)
                        .error(portraitId)
                        .override((int)(45*Global.density),(int)(45*Global.density))
                        .into(holder.avatarView);
            }
            ResourceUtil.setVLevelIconSimple(data.richLevel, data.userId, holder.richLevelView);
            // When the lookup for this position is not -1, the rank shows as text position + 1;
            // the first three positions get their own colors and every later one shares a single
            // color.
            if (MeshowUtil.getLevelDrawable(position) != -1) {

                if (position < 3) {
                    switch (position) {
                        case 0:
                            holder.rankTextView.setTextColor(Color.parseColor("#FFD630"));
                            break;
                        case 1:
                            holder.rankTextView.setTextColor(Color.parseColor("#EAE7E7"));
                            break;
                        case 2:
                            holder.rankTextView.setTextColor(Color.parseColor("#AC8976"));
                            break;
                    }

                } else {
                    holder.rankTextView.setTextColor(Color.parseColor("#CFCFCF"));
                }
                holder.rankImageView.setVisibility(View.GONE);
                holder.rankTextView.setVisibility(View.VISIBLE);
                holder.rankTextView.setText(String.valueOf(position + 1));
            } else {
                holder.rankImageView.setVisibility(View.GONE);
                holder.rankTextView.setVisibility(View.GONE);
            }


            final long contribution = data.contribution;
            // Only positive values are formatted; zero or negative contributions show "0".
            if (contribution > 0) {
                holder.contributionView.setText(Util.formatNumber2(contribution));
                holder.contributionView.setVisibility(View.VISIBLE);
            } else {
                holder.contributionView.setText("0");
            }
        }
        return convertView;
    }

    @SuppressWarnings("unused")
    static class ViewHolder {
        RoundAngleImageView avatarView;

        TextView nameView;

        ImageView richLevelView;

        View extraView;

        ImageView rankImageView;

        TextView contributionView;

        TextView rankTextView;


        ViewHolder(View view) {
            avatarView = view.findViewById(R.id.user_avatar);
            nameView = view.findViewById(R.id.user_name);
            richLevelView = view.findViewById(R.id.rich_level);
            extraView = view.findViewById(R.id.item_extra);
            rankImageView = view.findViewById(R.id.rank_icon);
            contributionView = view.findViewById(R.id.contribution_text);
            rankTextView = view.findViewById(R.id.rank_text);
        }
    }

    /**
     * Ignores positions outside the list and null nodes, so a stale or bad index leaves the list
     * untouched.
     */
    public void updateContribution(long userId, int position, long contribution) {
        if (items == null || (position >= items.size() || position < 0)) {
            return;
        }
        RoomNode node = items.get(position);
        if (node == null)
            return;

        // The stored node is changed only if the user at that index still matches, so an update
        // aimed at an index whose list has since changed can't overwrite another user's value.
        if (node.userId == userId) {
            node.contribution = contribution;
            notifyDataSetChanged();
        }
    }
}
