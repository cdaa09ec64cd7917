/*
 * Lists last season's strongest kings with rank, avatar, nickname and money, and lets one row at a
 * time expand to show up to three top contributors. Tapping a row's arrow toggles selectedPosition
 * and, when expanding, requests that user's contribution list. Replies are stored in
 * contributionCache by user id, and the whole list is rebound so the open row reads them from the
 * cache. Taps on a row body or on a contributor go to the single listener as a user id and
 * portrait. Items are copied into the adapter's own list.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetWinningContributionList;
import com.galmeto.kkcommon.struct.ContributionInfo;
import com.galmeto.kkcommon.struct.SeasonStrongestKingInfo;
import com.galmeto.kkcommon.struct.WinningContribution;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PKRankRewardRecyclerAdapter extends RecyclerView.Adapter<PKRankRewardRecyclerAdapter.ItemViewHolder> {

    /**
     * The adapter's own copy of the rows; null until the first setItems, which getItemCount treats
     * as empty.
     */
    private ArrayList<SeasonStrongestKingInfo> items;
    private Context context;

    /**
     * Position of the one expanded row, or -1 when every row is collapsed.
     */
    private int selectedPosition = -1;

    private IPKRankRewardRecyclerAdapterListen listener;
    /**
     * Contribution replies keyed by user id. Entries are only ever added, so reopening a row
     * reuses its earlier reply without a new request.
     */
    private Map<Long, ContributionInfo> contributionCache;

    public PKRankRewardRecyclerAdapter(Context context) {
        this.context = context;
        this.selectedPosition = -1;
        this.contributionCache = new HashMap<>();
    }

    /**
     * Keeps the same list object and replaces its contents, then rebinds every row. The expanded
     * position and the contribution cache are kept.
     */
    public void setItems(ArrayList<SeasonStrongestKingInfo> items) {
        if(this.items == null) {
            this.items = new ArrayList<>();
        }else {
            this.items.clear();
        }
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.pk_rank_reward_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        if(this.items == null || this.items.size() == 0) {
            return;
        }

        SeasonStrongestKingInfo item = this.items.get(position);
        if(item == null) {
            return;
        }

        // A fresh listener is set on every bind, capturing this row's position and item, so a
        // recycled holder never acts on the row it showed before.
        holder.expandIcon.setOnClickListener(v -> PKRankRewardRecyclerAdapter.this.onItemClick(position, item, v));
        // The cache may not hold this user yet. In that case fillContributionViews only prepares
        // the slots, and the reply's notifyDataSetChanged binds this row again with the data.
        if(selectedPosition == position) {
            holder.expandPanel.setVisibility(View.VISIBLE);
            holder.expandIcon.setImageResource(R.drawable.pk_rank_arrow_expanded);
            ContributionInfo info = contributionCache.get(item.userId);
            fillContributionViews(info, holder.contributionLayout);
        }else {
            holder.expandPanel.setVisibility(View.GONE);
            holder.expandIcon.setImageResource(R.drawable.pk_rank_arrow_collapsed);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(item.userId, item.portrait);
                }
            }
        });

        holder.rankText.setVisibility(View.VISIBLE);
        holder.rankBadge.setVisibility(View.GONE);
        switch (item.ranking) {
            case 1:
                holder.rankText.setTextColor(Color.parseColor("#FFD630"));
                break;
            case 2:
                holder.rankText.setTextColor(Color.parseColor("#EAE7E7"));
                break;
            case 3:
                holder.rankText.setTextColor(Color.parseColor("#AC8976"));
                break;
            default:
                holder.rankText.setTextColor(Color.parseColor("#CFCFCF"));
                break;
        }
        holder.rankText.setVisibility(View.VISIBLE);
        holder.rankBadge.setVisibility(View.GONE);
        holder.rankText.setText(String.valueOf(item.ranking));

        // icon
        int iconResId = ResourceUtil.getGenderIconId(item.gender);
        // Clearing Glide's pending request first stops a load started for this view's previous row
        // from landing after the new image. The gender icon shows at once and also serves as the
        // placeholder and error image.
        Glide.with(KKCommonApplication.getInstance()).clear(holder.avatar);
        holder.avatar.setImageResource(iconResId);
        if(!TextUtils.isEmpty(item.portrait)) {
            Glide.with(KKCommonApplication.getInstance()).asBitmap().load(item.portrait).placeholder(iconResId).error(iconResId).into(holder.avatar);
        }

        // nickname
        if(!TextUtils.isEmpty(item.nickname)) {
            // Non-empty nicknames go through Util.truncateWithEllipsis with a limit of 7. An empty
            // nickname sets empty text, so a reused row does not keep the previous name.
            String tmp = Util.truncateWithEllipsis(item.nickname, 7);
            holder.nicknameText.setText(tmp);
        }else {
            holder.nicknameText.setText("");
        }

        // money
        String moneyFormat = Util.formatCountLocalized(item.showMoneyCount);
        // A space is appended to the formatted count before it is put into the string resource.
        holder.moneyText.setText(this.context.getString(R.string.pk_rank_money_count, moneyFormat + " "));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        TextView rankText;
        ImageView rankBadge;
        CircleImageView avatar;
        TextView nicknameText;
        TextView moneyText;
        ImageView expandIcon;
        RelativeLayout expandPanel;
        LinearLayout contributionLayout;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_container);
            rankText = itemView.findViewById(R.id.rank_text);
            rankBadge = itemView.findViewById(R.id.rank_badge);
            avatar = itemView.findViewById(R.id.avatar);
            this.avatar.setDrawBackground(false);
            nicknameText = itemView.findViewById(R.id.nickname);
            moneyText = itemView.findViewById(R.id.money_text);
            expandIcon = itemView.findViewById(R.id.expand_icon);
            expandPanel = itemView.findViewById(R.id.expand_panel);
            contributionLayout = itemView.findViewById(R.id.contribution_layout);
        }
    }

    public void setListener(IPKRankRewardRecyclerAdapterListen listener) {
        this.listener = listener;
    }

    public interface IPKRankRewardRecyclerAdapterListen{
        void onUserClick(long userId, String portrait);
    }

    /**
     * Tapping the open row collapses it, and tapping another row moves the expansion there, so at
     * most one row is open. Only expanding loads contributions, and a full rebind redraws both the
     * old and the new row. Example: row 2 is open and row 5 is tapped, so selectedPosition becomes
     * 5 and row 5's user is requested.
     */
    private void onItemClick(int position, SeasonStrongestKingInfo item, View v) {
        if(selectedPosition == position) {
            selectedPosition = -1;
        }else {
            selectedPosition = position;
            this.loadContributions(item.userId);
        }
        this.notifyDataSetChanged();
    }

    private void loadContributions(long userId) {
        if(this.contributionCache == null) {
            this.contributionCache = new HashMap<>();
        }

        // Skips the request when a non-null reply is already cached for this user. Otherwise every
        // expand sends a new request until one succeeds.
        if(this.contributionCache.containsKey(userId) && this.contributionCache.get(userId) != null) {
            return;
        }

        GetWinningContributionList task = new GetWinningContributionList(this.context,
                2, userId, parser -> {
                    PKRankRewardRecyclerAdapter.this.onContributionLoaded(userId, parser);
        });
        HttpTaskManager.getInstance().submit(task);
    }

    /**
     * Runs when the request completes. Only successful, non-null replies are cached and trigger a
     * rebind, so a failed request leaves the panel with its empty slots.
     */
    private void onContributionLoaded(long userId, ObjectValueParser<ContributionInfo> parser) throws Exception {
        if (parser.isSuccess()) {
            ContributionInfo info = parser.getValue();
            if(this.contributionCache != null && info != null) {
                this.contributionCache.put(userId, info);
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Works in three steps: make sure the layout holds three slot views, reset the slots past the
     * end of the list, then fill the remaining slots from the list.
     */
    private void fillContributionViews(ContributionInfo info, LinearLayout layout) {
        if(layout == null) {
            return;
        }

        // Slots are inflated only once per layout, so later binds of a recycled holder find three
        // children and skip this loop. Only the third slot hides its divider line.
        while (layout.getChildCount() < 3) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.pk_rank_contribution_item, null);
            if(view == null) {
                break;
            }
            layout.addView(view);
            CircleImageView avatar = view.findViewById(R.id.contribution_avatar);
            avatar.setImageResource(R.drawable.pk_rank_default_avatar);
            View hLine = view.findViewById(R.id.contribution_divider);
            if(layout.getChildCount() == 3) {
                // last
                hLine.setVisibility(View.GONE);
            }

        }
        final int childCount = layout.getChildCount();

        // With no cached reply yet, the slot views are only ensured and nothing is filled.
        if(info == null) {
            return;
        }

        String pathPrefix = info.pathPrefix;
        ArrayList<WinningContribution> list = info.winningContributionList;
        // Slots without an entry are reset to their default state.
        int filled = list == null ? 0 : Math.min(list.size(), childCount);
        // Example: a list of one entry with three slots gives filled = 1, so slots 1 and 2 lose
        // their listener, image and text. A null list clears all three.
        for(int i = filled; i < childCount; i ++) {
            View view = layout.getChildAt(i);
            if(view == null) {
                continue;
            }
            view.setOnClickListener(null);
            CircleImageView avatar = view.findViewById(R.id.contribution_avatar);
            Glide.with(KKCommonApplication.getInstance()).clear(avatar);
            avatar.setImageResource(R.drawable.pk_rank_default_avatar);
            ((TextView) view.findViewById(R.id.contribution_nickname)).setText("");
            ((TextView) view.findViewById(R.id.contribution_count)).setText("");
        }
        if (list != null && list.size() > 0) {

            for(int i = 0; i < list.size(); i ++) {
                WinningContribution contri = list.get(i);
                if(contri == null) {
                    continue;
                }

                // Entries beyond the slot count are not shown; with five entries only the first
                // three are drawn.
                if(i >= childCount) {
                    break;
                }

                View view = layout.getChildAt(i);
                if(view == null) {
                    continue;
                }

                view.setOnClickListener(v ->
                        PKRankRewardRecyclerAdapter.this.onContributionClick(contri, pathPrefix, v)
                );

                // icon
                CircleImageView avatar = view.findViewById(R.id.contribution_avatar);
                TextView nickname = view.findViewById(R.id.contribution_nickname);
                TextView count = view.findViewById(R.id.contribution_count);

                int iconResId = ResourceUtil.getGenderIconId(contri.gender);
                Glide.with(KKCommonApplication.getInstance()).clear(avatar);
                avatar.setImageResource(iconResId);
                // The portrait is joined to the reply's pathPrefix to form the load address. If
                // either is empty, the gender icon stays.
                if(!TextUtils.isEmpty(pathPrefix) && !TextUtils.isEmpty(contri.portrait)) {
                    Glide.with(KKCommonApplication.getInstance()).asBitmap()
                            .load(pathPrefix + contri.portrait)
                            .into(avatar);
                }
                // nickname

                if(!TextUtils.isEmpty(contri.nickname)) {
                    nickname.setText(contri.nickname);
                }

                // count

                String contriFormat = Util.formatNumber2(contri.contributionWinNum);
                count.setText(this.context.getString(R.string.pk_rank_contribution_win_num, contriFormat));
            }
        }
    }

    /**
     * Reports the contributor with pathPrefix joined to the portrait, whereas row clicks pass
     * item.portrait as it is.
     */
    private void onContributionClick(WinningContribution contri, String pathPrefix, View view) {
        if (listener != null) {
            listener.onUserClick(contri.userId, pathPrefix + contri.portrait);
        }
    }

    /**
     * Empties the rows but keeps selectedPosition and the contribution cache.
     */
    public void clearItems() {
        if(this.items != null) {
            this.items.clear();
        }
        this.notifyDataSetChanged();
    }
}
