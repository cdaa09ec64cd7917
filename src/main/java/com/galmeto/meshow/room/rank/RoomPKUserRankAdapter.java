/*
 * Feeds a list of five fixed rows, each pairing one contributor from the first PK team with the
 * contributor of the same rank from the second team. setRankData sorts both incoming lists by
 * amount, largest first, copies them into the adapter's own lists and asks the list to redraw.
 * getView then fills each half of a row from the matching index, or shows an empty placeholder
 * when that team has fewer entries. Avatar taps go to the room PK listener with the user's id.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.struct.PKFansInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * PK用户榜单适配器
 */
public class RoomPKUserRankAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and read strings and colors; its application context is the one handed
     * to Glide.
     */
    private Context context;
    /**
     * Owned by the adapter: setRankData replaces the contents but never the list object, so these
     * lists are never null after construction.
     */
    private ArrayList<PKFansInfo> firstRankList;
    private ArrayList<PKFansInfo> secondRankList;
    /**
     * Prefix joined to each entry's avatarUrl to form the image address.
     */
    private String avatarBaseUrl;

    /**
     * May be null, in which case avatar taps do nothing.
     */
    private RoomListener.RoomPKListener roomPKListener;

    public RoomPKUserRankAdapter(Context context, String avatarBaseUrl, RoomListener.RoomPKListener listener) {
        this.context = context;
        firstRankList = new ArrayList<>();
        secondRankList = new ArrayList<>();
        this.avatarBaseUrl = avatarBaseUrl;
        roomPKListener = listener;
    }

    /**
     * Always five rows, whatever the list sizes: with three entries in the first team, rows 4 and
     * 5 show that team's empty placeholder.
     */
    @Override
    public int getCount() {
        return 5;
    }

    /**
     * Rows have no backing item or id; getView reads all data from the two lists by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Views are looked up once per inflated row and kept in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pk_user_rank_item, parent, false);
            holder.firstAvatar = convertView.findViewById(R.id.pk_rank_first_avatar);
            holder.firstTopRankText = convertView.findViewById(R.id.pk_rank_first_top_rank_text);
            holder.firstRankText = convertView.findViewById(R.id.pk_rank_first_rank_text);
            holder.firstBadgeIcon = convertView.findViewById(R.id.pk_rank_first_badge_icon);
            holder.firstNameText = convertView.findViewById(R.id.pk_rank_first_name_text);
            holder.firstAmountText = convertView.findViewById(R.id.pk_rank_first_amount_text);
            holder.secondAvatar = convertView.findViewById(R.id.pk_rank_second_avatar);
            holder.secondTopRankText = convertView.findViewById(R.id.pk_rank_second_top_rank_text);
            holder.secondRankText = convertView.findViewById(R.id.pk_rank_second_rank_text);
            holder.secondBadgeIcon = convertView.findViewById(R.id.pk_rank_second_badge_icon);
            holder.secondNameText = convertView.findViewById(R.id.pk_rank_second_name_text);
            holder.secondAmountText = convertView.findViewById(R.id.pk_rank_second_amount_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An index past the team's list size gets the empty placeholder. A null entry inside the
        // range leaves this half as the recycled row had it.
        if (firstRankList != null && firstRankList.size() > position) {
            PKFansInfo info = firstRankList.get(position);
            if (info != null) {
                int genderIcon = ResourceUtil.getGenderIconId(info.sex);
                // Clearing first cancels any load still pending from the row's earlier use, so an
                // old avatar cannot land on this recycled view. The gender icon then shows until
                // the avatar loads, and stays when avatarUrl is empty.
                Glide.with(context.getApplicationContext()).clear(holder.firstAvatar);
                holder.firstAvatar.setImageResource(genderIcon);
                if (!TextUtils.isEmpty(info.avatarUrl)) {
                    Glide.with(context.getApplicationContext()).asBitmap().load(avatarBaseUrl + info.avatarUrl)
                            .placeholder(genderIcon).into(holder.firstAvatar);
                }
                // The listener captures this row's entry, and rebinding a recycled row replaces it
                // with a listener for the new entry.
                holder.firstAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFirstAvatarClick(info, v);
                    }
                });
                ResourceUtil.setVLevelIconSimple(info.vLevel, info.userId, holder.firstBadgeIcon);
                holder.firstNameText.setTextColor(ContextCompat.getColor(context, R.color.pk_rank_name_color));
                // Names are cut to 6 characters by the chat formatter.
                holder.firstNameText.setText(IChatMessage.MessageFormat.ellipsize(info.nickName, 6));
                holder.firstAmountText.setVisibility(View.VISIBLE);
                holder.firstAmountText.setText(context.getString(R.string.pk_rank_amount_format, Util.formatCountWithUnit(info.amount)));
            }
        } else {
            // Resets every part that a filled row sets (avatar, click handler, badge, name color
            // and text, amount), so a recycled row shows no leftover data.
            Glide.with(context.getApplicationContext()).clear(holder.firstAvatar);
            holder.firstAvatar.setImageResource(R.drawable.pk_rank_empty_avatar);
            holder.firstAvatar.setOnClickListener(null);
            holder.firstBadgeIcon.setVisibility(View.GONE);
            holder.firstNameText.setTextColor(ContextCompat.getColor(context, R.color.pk_rank_empty_name_color));
            holder.firstNameText.setText(context.getResources().getString(R.string.pk_rank_empty_name));
            holder.firstAmountText.setVisibility(View.GONE);
        }

        // Positions 0 to 2 use the top-rank text view and positions 3 to 4 the plain one; both
        // show position + 1, so the third row reads 3.
        if (position < 3) {
            holder.firstTopRankText.setVisibility(View.VISIBLE);
            holder.firstRankText.setVisibility(View.GONE);
            holder.firstTopRankText.setText(String.valueOf(position + 1));
        } else {
            holder.firstTopRankText.setVisibility(View.GONE);
            holder.firstRankText.setVisibility(View.VISIBLE);
            holder.firstRankText.setText(String.valueOf(position + 1));
        }

        // Same binding as the first half, applied to the second team.
        if (secondRankList != null && secondRankList.size() > position) {
            PKFansInfo info = secondRankList.get(position);
            if (info != null) {
                int genderIcon = ResourceUtil.getGenderIconId(info.sex);
                Glide.with(context.getApplicationContext()).clear(holder.secondAvatar);
                holder.secondAvatar.setImageResource(genderIcon);
                if (!TextUtils.isEmpty(info.avatarUrl)) {
                    Glide.with(context.getApplicationContext()).asBitmap().load(avatarBaseUrl + info.avatarUrl)
                            .placeholder(genderIcon).into(holder.secondAvatar);
                }
                holder.secondAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSecondAvatarClick(info, v);
                    }
                });
                ResourceUtil.setVLevelIconSimple(info.vLevel, info.userId, holder.secondBadgeIcon);
                holder.secondNameText.setText(IChatMessage.MessageFormat.ellipsize(info.nickName, 6));
                holder.secondAmountText.setVisibility(View.VISIBLE);
                holder.secondAmountText.setText(context.getString(R.string.pk_rank_amount_format, Util.formatCountWithUnit(info.amount)));
            }
        } else {
            Glide.with(context.getApplicationContext()).clear(holder.secondAvatar);
            holder.secondAvatar.setImageResource(R.drawable.pk_rank_empty_avatar);
            holder.secondAvatar.setOnClickListener(null);
            holder.secondBadgeIcon.setVisibility(View.GONE);
            holder.secondNameText.setText(context.getResources().getString(R.string.pk_rank_empty_name));
            holder.secondAmountText.setVisibility(View.GONE);
        }

        if (position < 3) {
            holder.secondTopRankText.setVisibility(View.VISIBLE);
            holder.secondRankText.setVisibility(View.GONE);
            holder.secondTopRankText.setText(String.valueOf(position + 1));
        } else {
            holder.secondTopRankText.setVisibility(View.GONE);
            holder.secondRankText.setVisibility(View.VISIBLE);
            holder.secondRankText.setText(String.valueOf(position + 1));
        }

        return convertView;
    }

    /**
     * 设置两队榜单数据，各自按贡献值降序排列后刷新
     *
     * @param firstRankList  第一队榜单数据
     * @param secondRankList 第二队榜单数据
     */
    public void setRankData(ArrayList<PKFansInfo> firstRankList, ArrayList<PKFansInfo> secondRankList) {
        // Sorts the caller's lists in place before copying, so both must be non-null. Comparing o2
        // with o1 gives descending order: amounts 30, 50, 10 become 50, 30, 10. The stable sort
        // keeps equal amounts in their incoming order.
        Collections.sort(firstRankList, new Comparator<PKFansInfo>() {
            @Override
            public int compare(PKFansInfo o1, PKFansInfo o2) {
                //按照成员贡献值降序排列
                return Long.valueOf(o2.amount).compareTo(Long.valueOf(o1.amount));
            }
        });
        Collections.sort(secondRankList, new Comparator<PKFansInfo>() {
            @Override
            public int compare(PKFansInfo o1, PKFansInfo o2) {
                //按照成员贡献值降序排列
                return Long.valueOf(o2.amount).compareTo(Long.valueOf(o1.amount));
            }
        });
        // The contents are copied rather than the references kept, so adding to or removing from
        // the caller's lists later does not change the rows.
        this.firstRankList.clear();
        this.secondRankList.clear();
        this.firstRankList.addAll(firstRankList);
        this.secondRankList.addAll(secondRankList);
        // Redraws all five rows from the new data.
        notifyDataSetChanged();
    }

    /**
     * Reads the field once into a local before the null check; both halves report only the tapped
     * user's id, and the view argument is unused.
     */
    private void onFirstAvatarClick(PKFansInfo info, View view) {
        RoomListener.RoomPKListener listener = roomPKListener;
        if (listener != null) {
            listener.onUserClick(info.userId);
        }
    }

    private void onSecondAvatarClick(PKFansInfo info, View view) {
        RoomListener.RoomPKListener listener = roomPKListener;
        if (listener != null) {
            listener.onUserClick(info.userId);
        }
    }

    /**
     *  view缓存
     */
    class ViewHolder {
        /**
         * One holder covers both halves of a row; position decides which of the two rank views is
         * visible.
         */
        CircleImageView firstAvatar, secondAvatar;
        ImageView firstBadgeIcon, secondBadgeIcon;
        TextView firstTopRankText, firstRankText, firstNameText, firstAmountText,
                secondTopRankText, secondRankText, secondNameText, secondAmountText;
    }
}
