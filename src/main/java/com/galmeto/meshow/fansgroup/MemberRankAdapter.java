/*
 * Binds fan club members into rank rows that show an avatar, a nickname, a club nameplate and
 * either an intimacy value or an expired label. setMembers replaces the rows and the image URL
 * prefix, while addMembers appends later pages under the same prefix. The highlighted flag, fixed
 * at construction, picks the styling: it is applied once per holder in onCreateViewHolder and
 * again for the value color on each bind. Clicks work through the view tag: onBindViewHolder
 * stores the row position on the item view, and the one listener per holder reads it back, checks
 * the range and passes that member's userId to the callback.
 */
package com.galmeto.meshow.fansgroup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.FanClubMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class MemberRankAdapter extends RecyclerView.Adapter<MemberRankAdapter.RankItem> implements OnActivityStateListener {

    private final String tag = MemberRankAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<FanClubMemberInfo> members;
    private String imagePrefix;
    private Callback1<Long> clickCallback;
    /**
     * When false, rows get dark nickname text and the item background. When true, the layout's own
     * styling is kept and the value uses the highlight color.
     */
    private boolean highlighted;

    public MemberRankAdapter(Context context, boolean highlighted) {
        this.context = context;
        members = new ArrayList<>();
        this.highlighted = highlighted;
    }

    /**
     * Appends rows and keeps the current image prefix; a null or empty list only triggers a
     * refresh.
     */
    public void addMembers(List<FanClubMemberInfo> list) {
        if (list != null && list.size() > 0) {
            members.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setClickCallback(Callback1<Long> callback) {
        this.clickCallback = callback;
    }

    /**
     * A null prefix becomes an empty string, so URLs built by concatenation don't start with
     * "null".
     */
    public void setMembers(List<FanClubMemberInfo> list, String imagePrefix) {
        this.imagePrefix = imagePrefix;
        if (this.imagePrefix == null)
            this.imagePrefix = "";
        members.clear();
        if (list != null && list.size() > 0) {
            members.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Runs once per holder at creation, since highlighted is only set in the constructor.
     */
    private void applyItemStyle(RankItem item) {
        if (!highlighted) {
            item.nicknameView.setTextColor(ResourceUtil.getColorById(R.color.rank_text_dark));

            item.itemView.setBackgroundResource(R.drawable.rank_item_bg);
        }
    }

    @NonNull
    @Override
    public RankItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RankItem item = new RankItem(
                LayoutInflater.from(context).inflate(R.layout.item_fans_rank, parent, false)
        );
        applyItemStyle(item);
        // The position is read from the tag at click time, so a reused holder reports the row it
        // currently shows. Positions outside the list are ignored, as are null entries.
        item.itemView.setOnClickListener(v -> {
            Object o = v.getTag(R.string.tag_position);
            int t = (Integer) o;
            if (t < 0 || t >= members.size())
                return;
            FanClubMemberInfo item1 = members.get(t);
            if (item1 == null) return;
            Log.logHttpReturn(tag, "onClcik");
            if (clickCallback != null) {
                clickCallback.invoke(item1.userId);
            }
        });
        return item;
    }

    @Override
    public void onBindViewHolder(@NonNull RankItem holder, int position) {
        // The tag is stored before the null check, so even a row left unfilled carries its
        // position.
        holder.itemView.setTag(R.string.tag_position, position);
        FanClubMemberInfo itemDataPack = members.get(position);
        if (itemDataPack == null)
            return;
        ImageView imageView = holder.avatarView;
        // A null portrait path is replaced in the data object itself, so the avatar URL becomes
        // the prefix alone.
        if (itemDataPack.portrait_path_original == null)
            itemDataPack.portrait_path_original = "";
        GlideUtil.loadImageSized(context.getApplicationContext(), itemDataPack.gender, Util.dpToPx2(45f), imagePrefix + itemDataPack.portrait_path_original, imageView);
        // Both branches set the nameplate background and text because holders are reused. Without
        // the resets, a row could keep another member's nameplate.
        if (!TextUtils.isEmpty(itemDataPack.ascriptionNameplateAppURL))
            GlideUtil.setBackgroundUrl(holder.clubView, imagePrefix + itemDataPack.ascriptionNameplateAppURL);
        else
            holder.clubView.setBackground(null);

        if (TextUtils.isEmpty(itemDataPack.ascriptionFanClubName)) {
            holder.clubView.setText("");
        } else {
            holder.clubView.setText(itemDataPack.ascriptionFanClubName);
        }

        // The text color comes from the nameplate URL, with a fixed fallback when none is found.
        // The value must be a string that Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        String colorValue = FansGroupUtil.getNameplateColor(itemDataPack.ascriptionNameplateAppURL);
        if (TextUtils.isEmpty(colorValue)) {
            colorValue = "#e8e8e8";
        }
        holder.clubView.setTextColor(Color.parseColor(colorValue));

        if (TextUtils.isEmpty(itemDataPack.nickname)) {
            holder.nicknameView.setText("");
        } else {
            holder.nicknameView.setText(itemDataPack.nickname);
        }

        // The color and the label are chosen separately, so a highlighted adapter uses the
        // highlight color even for an expired row. For example, an expireTime (epoch milliseconds)
        // one second in the past gives the expired label in the normal typeface. A future
        // expireTime gives the formatted intimacy in bold.
        if (highlighted) {
            holder.intimacyView.setTextColor(ContextCompat.getColor(context, R.color.rank_intimacy_highlight));
        } else if (itemDataPack.expireTime < System.currentTimeMillis()) {
            holder.intimacyView.setTextColor(ContextCompat.getColor(context, R.color.rank_expired));
        } else {
            holder.intimacyView.setTextColor(ContextCompat.getColor(context, R.color.rank_text_dark));
        }
        if (itemDataPack.expireTime < System.currentTimeMillis()) {
            holder.intimacyView.setTypeface(Typeface.DEFAULT);
            holder.intimacyView.setText(R.string.fans_expired);
        } else {
            holder.intimacyView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.intimacyView.setText(Util.formatLongWithCommas(itemDataPack.intimacy));
        }
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    /**
     * Looks up the row views once per inflated item.
     */
    static class RankItem extends RecyclerView.ViewHolder {

        private TextView rankView;
        private ImageView avatarView;
        private TextView nicknameView;
        private TextView clubView;
        private TextView intimacyView;

        RankItem(View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.rank_num);
            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.nickname);
            clubView = itemView.findViewById(R.id.club_name);
            intimacyView = itemView.findViewById(R.id.rank_value);
            // The rank number column starts hidden, and the value and club nameplate columns are
            // shown.
            rankView.setVisibility(View.GONE);
            intimacyView.setVisibility(View.VISIBLE);
            clubView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityDestroyed() {
    }
}
