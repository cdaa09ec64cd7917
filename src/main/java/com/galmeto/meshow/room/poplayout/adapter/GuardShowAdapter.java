/*
 * Feeds a ListView-style widget with guard rows built from UserGuardInfo objects kept in one list.
 * Callers fill the list with addGuards and empty it with clear, and each is followed by
 * notifyDataSetChanged so the widget asks getCount and getView again. getView reuses an inflated
 * row through a ViewHolder stored as the view's tag, then binds avatar, name, rank, remaining
 * days, contribution, badge and phone icon from the item. A tap on a row hands its item to the
 * listener registered with setOnShowListener, if one is set.
 */
package com.galmeto.meshow.room.poplayout.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.UserGuardInfo;

import java.util.ArrayList;
import java.util.List;

public class GuardShowAdapter extends BaseAdapter {
    private final String tag = "GuardShowAdapter";
    /**
     * Checked for null at click time, so it may be set or replaced after rows are bound; taps
     * before it is set do nothing.
     */
    private OnShowListener onShowListener;


    private Context context;
    /**
     * Created empty in the constructor; addGuards and clear change its contents in place rather
     * than replacing the list.
     */
    private volatile List<UserGuardInfo> guardInfos;

    public GuardShowAdapter(Context context) {
        this.context = context;
        guardInfos = new ArrayList<UserGuardInfo>();
    }

    /**
     * Removes every row and redraws, keeping the same list object.
     */
    public void clear(){
        guardInfos.clear();
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return guardInfos == null ? 0 : guardInfos.size();
    }

    @Override
    public UserGuardInfo getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        if (guardInfos == null || position < 0 || position >= guardInfos.size())
            return null;
        return guardInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.logHttpReturn(tag, "Adapter getView->" + position);
        GuardShowAdapter.ViewHolder holder = null;
        // A row is inflated only when the widget has none to recycle; the holder caches its child
        // views so later binds skip findViewById.
        if (convertView == null) {
            holder = new GuardShowAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.guard_show_item, parent, false);
            holder.avatar = convertView.findViewById(R.id.guard_avatar);
            holder.nameText = convertView.findViewById(R.id.guard_name);
            holder.rankText = convertView.findViewById(R.id.guard_rank);
            holder.timeText = convertView.findViewById(R.id.guard_time);
            holder.leftTimeText = convertView.findViewById(R.id.guard_left_time);
            holder.vipBadge = convertView.findViewById(R.id.guard_badge);
            // Hidden when the row is created; the check on isVip further down sets its visibility
            // again on every bind.
            holder.vipBadge.setVisibility(View.GONE);
            holder.phoneIcon = convertView.findViewById(R.id.guard_phone_icon);
            convertView.setTag(holder);
        } else {
            holder = (GuardShowAdapter.ViewHolder) convertView.getTag();
        }
        final UserGuardInfo info = guardInfos.get(position);
        // A null entry returns the row without binding it, so a recycled view keeps what the
        // previous item drew into it.
        if (info == null) {
            Log.logError(tag, "GuardInfoAdapter " + position + "->UserGuardInfo null");
            return convertView;
        }
        // The listener is replaced on every bind, so a recycled row reports the item it currently
        // shows, captured as the final info.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShowListener != null) {
                    onShowListener.onGuardSelected(info);
                }
            }
        });

        // The gender icon comes from getLevel(). It is shown directly when getAvatar() is empty,
        // and otherwise serves as the placeholder while Glide loads that value.
        int resId = ResourceUtil.getGenderIconId(info.getLevel());
        if (TextUtils.isEmpty(info.getAvatar())) {
            holder.avatar.setImageResource(resId);
        } else {
            Glide.with(context.getApplicationContext()).asBitmap()
                    .load(info.getAvatar())
                    .placeholder(resId)
                    .into(holder.avatar);
        }


        // A null getNickname() shows as an empty string; otherwise the text is cut to 6 characters
        // by Util.truncateWithEllipsis.
        holder.nameText.setText(info.getNickname() == null ? "" : Util.truncateWithEllipsis(info.getNickname(), 6));
        // The displayed rank is offset from the list position: position 0 shows 4 and position 1
        // shows 5.
        holder.rankText.setText(String.valueOf(position+4));

        // The remaining time goes through Util.ceilDays; a result of 30 or more hides the
        // countdown, while a lower result such as 29 is shown through the guard_left_days format
        // string.
        if (Util.ceilDays(info.getGuardInfo().getGuardLeftTime()) >= 30) {
            holder.leftTimeText.setVisibility(View.GONE);
        } else {
            holder.leftTimeText.setVisibility(View.VISIBLE);
            holder.leftTimeText.setText(ResourceUtil.getStringFormatted(R.string.guard_left_days, Util.ceilDays(info.getGuardInfo().getGuardLeftTime())));
        }

        // A contribution of zero or less shows "--" instead of a number.
        if (info.getContribution() > 0) {
            holder.timeText.setText(Util.formatNumber(info.getContribution()));
        } else {
            holder.timeText.setText("--");
        }

        if (info.isVip()) {
            holder.vipBadge.setVisibility(View.GONE);
        } else {
            holder.vipBadge.setVisibility(View.VISIBLE);
        }

        // The phone icon appears only when getGuardPhoneIcon() is non-empty, and is then loaded at
        // 14 by 16 dp converted to pixels.
        if (TextUtils.isEmpty(info.getGuardInfo().getGuardPhoneIcon())) {
            holder.phoneIcon.setVisibility(View.GONE);
        } else {
            holder.phoneIcon.setVisibility(View.VISIBLE);
            GlideUtil.loadImageWithSize(context, Util.dpToPx2(14), Util.dpToPx2(16), info.getGuardInfo().getGuardPhoneIcon(), holder.phoneIcon);
        }


        return convertView;
    }

    /**
     * Child views of one inflated row, attached with setTag so each row looks them up once.
     */
    class ViewHolder {
        CircleImageView avatar;
        TextView nameText;
        TextView rankText;
        TextView timeText;
        TextView leftTimeText;
        CircleImageView vipBadge;
        ImageView phoneIcon;
    }

    /**
     * Appends to the end without removing earlier rows, so new rows take ranks after the current
     * count.
     */
    public void addGuards(List<UserGuardInfo> list) {
        guardInfos.addAll(list);
        this.notifyDataSetChanged();
    }

    public void setOnShowListener(GuardShowAdapter.OnShowListener listener) {
        this.onShowListener = listener;
    }


    public interface OnShowListener {
        void onGuardSelected(UserGuardInfo userGuardInfo);
    }


}
