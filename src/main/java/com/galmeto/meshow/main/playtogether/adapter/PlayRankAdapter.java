/*
 * Feeds a RecyclerView with a ranking list: position 0 is a single header row showing up to three
 * leaders from topList side by side, and every later position shows one entry from rankList.
 * Callers fill the two lists separately through appendTopRanks and appendRanks, and each of these
 * triggers a full rebind. rankType, fixed at construction, picks between score fields (value 1)
 * and property fields (any other value) in both layouts. It also picks which action event is
 * logged when a row is tapped. Tapping a leader's avatar or a list row opens that user's profile.
 */
package com.galmeto.meshow.main.playtogether.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.struct.PlayRankBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PlayRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    // 排行榜类型  1 显示积分，其他显示资产
    private int rankType;
    /**
     * Entries for the rows below the header; the entry for adapter position p is at index p - 1.
     */
    private List<PlayRankBean.RankListBean> rankList;
    /**
     * Leaders for the header row. Only its first three entries are read, and its size does not
     * count toward getItemCount.
     */
    private List<PlayRankBean.RankListBean> topList;

    public PlayRankAdapter(Context context, int rankType) {
        this.context = context;
        rankList = new ArrayList<>();
        topList = new ArrayList<>();
        this.rankType = rankType;
    }

    /**
     * Counts data entries only, excluding the header, so it is always one less than getItemCount.
     */
    public int getRankListSize() {
        if (rankList != null) {
            return rankList.size();
        }
        return 0;
    }

    /**
     * Adds to the existing leaders rather than replacing them, so a second call grows the list. A
     * total above three matches no case in bindTopHolder's switch.
     */
    public void appendTopRanks(List<PlayRankBean.RankListBean> topRanks) {
        topList.addAll(topRanks);
        notifyDataSetChanged();
    }

    /**
     * Appends after any existing rows. notifyDataSetChanged rebinds the header as well as the
     * rows.
     */
    public void appendRanks(List<PlayRankBean.RankListBean> ranks) {
        rankList.addAll(ranks);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns 0 only for position 0, so exactly one header holder is bound at
        // a time.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.kk_view_play_rank_top_item, parent, false);
            return new TopItemViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.kk_view_play_rank_item, parent, false);
            return new ItemViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Shifts past the header row: adapter position 1 maps to rankList index 0. The shifted
            // index also drives the divider check in bindItemHolder.
            int finalPosition = position - 1;
            bindItemHolder((ItemViewHolder) holder, rankList.get(finalPosition), finalPosition);
        } else if (holder instanceof TopItemViewHolder) {
            bindTopHolder((TopItemViewHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, which is present even when rankList is empty. For example,
        // 0 ranks gives 1 item, the header with placeholders.
        return rankList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    public void onPageShown() {

    }

    public void onPageHidden() {

    }

    private void bindTopHolder(TopItemViewHolder holder) {
        // Sets the baseline visibility for the chosen rank type. The switch below then hides the
        // fields of any slot that has no leader.
        if (rankType == 1) {
            holder.propertyFirst.setVisibility(View.GONE);
            holder.propertySecond.setVisibility(View.GONE);
            holder.propertyThird.setVisibility(View.GONE);
            holder.scoreFirst.setVisibility(View.VISIBLE);
            holder.scoreSecond.setVisibility(View.VISIBLE);
            holder.scoreThird.setVisibility(View.VISIBLE);
        } else {
            holder.propertyFirst.setVisibility(View.VISIBLE);
            holder.propertySecond.setVisibility(View.VISIBLE);
            holder.propertyThird.setVisibility(View.VISIBLE);
            holder.scoreFirst.setVisibility(View.GONE);
            holder.scoreSecond.setVisibility(View.GONE);
            holder.scoreThird.setVisibility(View.GONE);
        }
        // Resets the border on every bind, because holders are reused and any earlier border state
        // would otherwise carry over.
        holder.avatarFirst.setBorderWidth(0);
        holder.avatarSecond.setBorderWidth(0);
        holder.avatarThird.setBorderWidth(0);
        // Each slot without a leader gets the default drawable and the rank_wait text. For
        // example, with 2 leaders, slots one and two are filled and slot three shows the
        // placeholder. A size above three matches no case, so only the visibility and border
        // settings above apply.
        switch (topList.size()) {
            case 0:
                holder.avatarFirst.setImageResource(R.drawable.kk_play_top_default);
                holder.avatarSecond.setImageResource(R.drawable.kk_play_top_default);
                holder.avatarThird.setImageResource(R.drawable.kk_play_top_default);
                // With no leaders, the value fields that the baseline made visible are hidden
                // again, so only placeholders show.
                if (rankType == 1) {
                    holder.scoreFirst.setVisibility(View.GONE);
                    holder.scoreSecond.setVisibility(View.GONE);
                    holder.scoreThird.setVisibility(View.GONE);
                } else {
                    holder.propertyFirst.setVisibility(View.GONE);
                    holder.propertySecond.setVisibility(View.GONE);
                    holder.propertyThird.setVisibility(View.GONE);
                }
                holder.nicknameFirst.setText(R.string.rank_wait);
                holder.nicknameSecond.setText(R.string.rank_wait);
                holder.nicknameThird.setText(R.string.rank_wait);
                break;
            case 1:
                PlayRankBean.RankListBean topRank = topList.get(0);
                GlideUtil.loadImageSized(context, Util.dpToPx2(44), Util.dpToPx2(44), topRank.getPortrait_path_original(), holder.avatarFirst);
                // Click listeners are attached only to filled slots. A placeholder slot is given
                // no new listener here.
                holder.avatarFirst.setOnClickListener(view -> openSoleTopProfile(topRank, view));
                holder.avatarSecond.setImageResource(R.drawable.kk_play_top_default);
                holder.avatarThird.setImageResource(R.drawable.kk_play_top_default);
                if (rankType == 1) {
                    holder.scoreFirst.setVisibility(View.VISIBLE);
                    // The score is cast to int before formatting, so the text shows the
                    // formatScore output for that integer.
                    holder.scoreFirst.setText(Util.getStringWithArgs(R.string.rank_score, formatScore(((int) topRank.getScore()))));
                    holder.scoreSecond.setVisibility(View.GONE);
                    holder.scoreThird.setVisibility(View.GONE);
                } else {
                    holder.propertyFirst.setVisibility(View.VISIBLE);
                    holder.propertyFirst.setText(Util.getStringWithArgs(R.string.rank_property, formatScore(((int) topRank.getScore()))));
                    holder.propertySecond.setVisibility(View.GONE);
                    holder.propertyThird.setVisibility(View.GONE);
                }
                setTruncatedNickname(holder.nicknameFirst, topRank.getNickName());
                holder.nicknameSecond.setText(R.string.rank_wait);
                holder.nicknameThird.setText(R.string.rank_wait);
                break;
            case 2:
                PlayRankBean.RankListBean topRank1 = topList.get(0);
                PlayRankBean.RankListBean topRank2 = topList.get(1);
                GlideUtil.loadImageSized(context, Util.dpToPx2(44), Util.dpToPx2(44), topRank1.getPortrait_path_original(), holder.avatarFirst);
                holder.avatarFirst.setOnClickListener(view -> openTopTwoFirstProfile(topRank1, view));
                GlideUtil.loadImageSized(context, Util.dpToPx2(44), Util.dpToPx2(44), topRank2.getPortrait_path_original(), holder.avatarSecond);
                holder.avatarSecond.setOnClickListener(view -> openTopTwoSecondProfile(topRank2, view));
                holder.avatarThird.setImageResource(R.drawable.kk_play_top_default);
                if (rankType == 1) {
                    holder.scoreFirst.setVisibility(View.VISIBLE);
                    holder.scoreFirst.setText(Util.getStringWithArgs(R.string.rank_score, formatScore(((int) topRank1.getScore()))));
                    holder.scoreSecond.setVisibility(View.VISIBLE);
                    holder.scoreSecond.setText(Util.getStringWithArgs(R.string.rank_score, formatScore(((int) topRank2.getScore()))));
                    holder.scoreThird.setVisibility(View.GONE);
                } else {
                    holder.propertyFirst.setVisibility(View.VISIBLE);
                    holder.propertyFirst.setText(Util.getStringWithArgs(R.string.rank_property, formatScore(((int) topRank1.getScore()))));
                    holder.propertySecond.setVisibility(View.VISIBLE);
                    holder.propertySecond.setText(Util.getStringWithArgs(R.string.rank_property, formatScore(((int) topRank2.getScore()))));
                    holder.propertyThird.setVisibility(View.GONE);
                }
                setTruncatedNickname(holder.nicknameFirst, topRank1.getNickName());
                setTruncatedNickname(holder.nicknameSecond, topRank2.getNickName());
                holder.nicknameThird.setText(R.string.rank_wait);
                break;
            case 3:
                PlayRankBean.RankListBean topRankBean1 = topList.get(0);
                PlayRankBean.RankListBean topRankBean2 = topList.get(1);
                PlayRankBean.RankListBean topRankBean3 = topList.get(2);
                GlideUtil.loadImageSized(context, Util.dpToPx2(44), Util.dpToPx2(44), topRankBean1.getPortrait_path_original(), holder.avatarFirst);
                holder.avatarFirst.setOnClickListener(view -> openTopThreeFirstProfile(topRankBean1, view));
                GlideUtil.loadImageSized(context, Util.dpToPx2(44), Util.dpToPx2(44), topRankBean2.getPortrait_path_original(), holder.avatarSecond);
                holder.avatarSecond.setOnClickListener(view -> openTopThreeSecondProfile(topRankBean2, view));
                GlideUtil.loadImageSized(context, Util.dpToPx2(44), Util.dpToPx2(44), topRankBean3.getPortrait_path_original(), holder.avatarThird);
                holder.avatarThird.setOnClickListener(view -> openTopThreeThirdProfile(topRankBean3, view));
                if (rankType == 1) {
                    holder.scoreFirst.setVisibility(View.VISIBLE);
                    holder.scoreFirst.setText(Util.getStringWithArgs(R.string.rank_score, formatScore(((int) topRankBean1.getScore()))));
                    holder.scoreSecond.setVisibility(View.VISIBLE);
                    holder.scoreSecond.setText(Util.getStringWithArgs(R.string.rank_score, formatScore(((int) topRankBean2.getScore()))));
                    holder.scoreThird.setVisibility(View.VISIBLE);
                    holder.scoreThird.setText(Util.getStringWithArgs(R.string.rank_score, formatScore(((int) topRankBean3.getScore()))));
                } else {
                    holder.propertyFirst.setVisibility(View.VISIBLE);
                    holder.propertyFirst.setText(Util.getStringWithArgs(R.string.rank_property, formatScore(((int) topRankBean1.getScore()))));
                    holder.propertySecond.setVisibility(View.VISIBLE);
                    holder.propertySecond.setText(Util.getStringWithArgs(R.string.rank_property, formatScore(((int) topRankBean2.getScore()))));
                    holder.propertyThird.setVisibility(View.VISIBLE);
                    holder.propertyThird.setText(Util.getStringWithArgs(R.string.rank_property, formatScore(((int) topRankBean3.getScore()))));
                }
                setTruncatedNickname(holder.nicknameFirst, topRankBean1.getNickName());
                setTruncatedNickname(holder.nicknameSecond, topRankBean2.getNickName());
                setTruncatedNickname(holder.nicknameThird, topRankBean3.getNickName());
                break;
        }
    }

    /**
     * Values above 10000 are shown in units of ten thousand with one decimal, wrapped in the
     * kk_fromat_num string. Smaller values are shown in full with thousands separators.
     */
    public String formatScore(int score) {
        if (score > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat(".0");
            // For example, 25000 becomes 2.5 and formats as "2.5", and 12345 becomes 1.2345 and
            // formats as "1.2". The quotient is always above 1 here, so the ".0" pattern never
            // produces a bare leading dot.
            return context.getString(R.string.kk_fromat_num, decimalFormat.format((float) score / (float) 10000));
        } else {
            // The comparison above is strict, so 10000 itself lands here as "10,000", and 9999
            // gives "9,999".
            DecimalFormat decimalFormat = new DecimalFormat("###,###");
            return decimalFormat.format(score);
        }
    }

    /**
     * The six open*Profile methods each pass the same arguments, taken from the bean captured when
     * the slot was bound.
     */
    private void openSoleTopProfile(PlayRankBean.RankListBean topRankBean, View view) {
        Util.openUserProfile(context, topRankBean.getUserId(), false, false, topRankBean.getPortrait_path_original(), true);
    }

    private void openTopTwoFirstProfile(PlayRankBean.RankListBean topRankBean, View view) {
        Util.openUserProfile(context, topRankBean.getUserId(), false, false, topRankBean.getPortrait_path_original(), true);
    }

    private void openTopTwoSecondProfile(PlayRankBean.RankListBean topRankBean, View view) {
        Util.openUserProfile(context, topRankBean.getUserId(), false, false, topRankBean.getPortrait_path_original(), true);
    }

    private void openTopThreeFirstProfile(PlayRankBean.RankListBean topRankBean, View view) {
        Util.openUserProfile(context, topRankBean.getUserId(), false, false, topRankBean.getPortrait_path_original(), true);
    }

    private void openTopThreeSecondProfile(PlayRankBean.RankListBean topRankBean, View view) {
        Util.openUserProfile(context, topRankBean.getUserId(), false, false, topRankBean.getPortrait_path_original(), true);
    }

    private void openTopThreeThirdProfile(PlayRankBean.RankListBean topRankBean, View view) {
        Util.openUserProfile(context, topRankBean.getUserId(), false, false, topRankBean.getPortrait_path_original(), true);
    }

    /**
     * List rows format the value with Util.formatNumberWithCommas rather than formatScore, so
     * large numbers are never shortened to the ten-thousand form. position is the rankList index,
     * not the adapter position.
     */
    private void bindItemHolder(ItemViewHolder holder, PlayRankBean.RankListBean rank, int position) {
        if (rankType == 1) {
            holder.propertyText.setVisibility(View.GONE);
            holder.contributionText.setVisibility(View.VISIBLE);
            holder.contributionText.setText(Util.getStringWithArgs(R.string.rank_score, Util.formatNumberWithCommas(((int) rank.getScore()))));
        } else {
            holder.propertyText.setVisibility(View.VISIBLE);
            holder.contributionText.setVisibility(View.GONE);
            holder.propertyText.setText(Util.getStringWithArgs(R.string.rank_property, Util.formatNumberWithCommas(((int) rank.getScore()))));
        }
        // The displayed rank comes from the entry's own position field, not from its place in
        // rankList.
        holder.rankText.setText(String.valueOf(rank.getPosition()));
        // An empty or null nickname leaves the view's current text unchanged.
        if (!TextUtils.isEmpty(rank.getNickName()))
            holder.nicknameText.setText(rank.getNickName());
         holder.portraitView.setBorderWidth(0);
        GlideUtil.loadImageSized(context, rank.getGender(), Util.dpToPx2(44), rank.getPortrait_path_original(), holder.portraitView);
        // Hides the divider under the last entry only. After appendRanks, the row that was last is
        // rebound by notifyDataSetChanged, so its divider reappears.
        if (position == rankList.size() - 1)
            holder.dividerLine.setVisibility(View.GONE);
        else
            holder.dividerLine.setVisibility(View.VISIBLE);
        // The lambda captures this row's entry, so a rebound holder replaces the listener along
        // with the data.
        holder.itemView.setOnClickListener(view -> onItemClick(rank, view));
    }

    /**
     * Opens the tapped user's profile, then records an action event whose codes depend on
     * rankType.
     */
    private void onItemClick(PlayRankBean.RankListBean rank, View view) {
        Util.openUserProfile(context, rank.getUserId(), false, false, rank.getPortrait_path_original(), true);
        if (rankType == 1) {
            MeshowUtilActionEvent.insertProfileRemark(context, "650", "65004", rank.getUserId());
        } else {
            MeshowUtilActionEvent.insertProfileRemark(context, "651", "65104", rank.getUserId());
        }
    }

    /**
     * Clears without notifying the RecyclerView, so the shown rows change only on the next notify,
     * for example from appendRanks. Until then, getItemCount reports only the header.
     */
    public void clearRankList() {
        if (rankList != null)
            rankList.clear();
    }

    /**
     * Shortens a nickname to 5 via IChatMessage.MessageFormat.ellipsize when Util.getTextWidth
     * reports more than 5. An empty or null nickname is set as-is.
     */
    public void setTruncatedNickname(TextView view, String nickname) {
        String userNickName = nickname;
        if (!TextUtils.isEmpty(nickname) && Util.getTextWidth(nickname) > 5) {
            userNickName = IChatMessage.MessageFormat.ellipsize(nickname, 5);
        }
        view.setText(userNickName);
    }

    /**
     * Holds the view references for a list row (view type 1), looked up once when the holder is
     * created.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView rankText;
        private CircleImageView portraitView;
        private TextView nicknameText;
        private TextView contributionText;
        private TextView propertyText;
        private View dividerLine;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            rankText = itemView.findViewById(R.id.tv_rank);
            portraitView = itemView.findViewById(R.id.civ_portrait);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            contributionText = itemView.findViewById(R.id.tv_contribution);
            propertyText = itemView.findViewById(R.id.tv_property);
            dividerLine = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Holds the view references for the header row (view type 0): an avatar, a nickname, a score
     * field and a property field for each of the three places.
     */
    class TopItemViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarFirst;
        private TextView nicknameFirst;
        private TextView scoreFirst;
        private CircleImageView avatarSecond;
        private TextView nicknameSecond;
        private TextView scoreSecond;
        private CircleImageView avatarThird;
        private TextView nicknameThird;
        private TextView scoreThird;
        /**
         * These share the header slots with the score fields. bindTopHolder shows one set or the
         * other according to rankType.
         */
        private TextView propertyFirst;
        private TextView propertySecond;
        private TextView propertyThird;

        public TopItemViewHolder(@NonNull View itemView) {
            super(itemView);
            initTopView(itemView);
        }

        private void initTopView(View itemView) {
            avatarFirst = itemView.findViewById(R.id.civ_avatar_1);
            nicknameFirst = itemView.findViewById(R.id.tv_nickname_1);
            scoreFirst = itemView.findViewById(R.id.tv_score_1);
            avatarSecond = itemView.findViewById(R.id.civ_avatar_2);
            nicknameSecond = itemView.findViewById(R.id.tv_nickname_2);
            scoreSecond = itemView.findViewById(R.id.tv_score_2);
            avatarThird = itemView.findViewById(R.id.civ_avatar_3);
            nicknameThird = itemView.findViewById(R.id.tv_nickname_3);
            scoreThird = itemView.findViewById(R.id.tv_score_3);
            propertyFirst = itemView.findViewById(R.id.tv_property_1);
            propertySecond = itemView.findViewById(R.id.tv_property_2);
            propertyThird = itemView.findViewById(R.id.tv_property_3);
        }
    }
}
