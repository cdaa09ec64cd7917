/*
 * Drives a paged song ranking panel: a ranking list, a pinned row for one's own rank, an
 * update-time line and an empty placeholder. refresh resets the page counter to 1, clears the
 * adapter and asks the listener for page 1 with a page size of 10; scrolling to the end calls
 * loadNextPage, which advances the counter and asks again. The host answers each request by
 * calling updateRankList, which replaces rows on page 1 and appends them on later pages, and
 * updateVisibility, which turns load-more off after a short page and picks the empty state. Both
 * read the shared page counter, so they must be called for the page just requested. setSelfRank
 * fills the pinned row, and every click reports an id through the listener's onUserClick.
 */
package com.galmeto.meshow.room.poplayout.control;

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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.SongRankItemInfo;
import com.galmeto.meshow.room.struct.SongScoreInfo;

import java.util.ArrayList;

public class RoomSongRankControl {
    private View rootView;
    private Context context;
    /**
     * May be null; page requests and click reports are then skipped.
     */
    private IRoomSongRankControlListen listener;
    /**
     * One-based and starting at 1; it is advanced before each next-page request, so when a
     * response arrives it already names the page that was asked for.
     */
    private int page;

    private ImageView coverImage;
    private TextView emptyText;
    private LinearLayout emptyView;

    private IRecyclerView rankList;

    private LinearLayout selfRankLayout;
    private TextView updateTimeText;
    private TextView rankingText;
    private CircleImageView avatar;
    private TextView nicknameText;
    private TextView scoreText;

    /**
     * Only selects which title string the panel shows.
     */
    private boolean isAnchor;

    private SongRankAdapter adapter;

    public RoomSongRankControl(Context context, View rootView, boolean isAnchor, IRoomSongRankControlListen listener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
        this.isAnchor = isAnchor;
        this.page = 1;

        initViews();
    }

    /**
     * Used by the pinned row when there is no ranking entry, so a tap reports the room info's user
     * id instead of an actor id.
     */
    private void onAnchorClick(RoomInfo userInfo, View view) {
        if (listener != null && userInfo != null) {
            listener.onUserClick(userInfo.getUserId());
        }
    }

    private void initViews() {
        TextView rankTitle = rootView.findViewById(R.id.rank_title);
        if (isAnchor) {
            rankTitle.setText(R.string.song_rank_title_anchor);
        } else {
            rankTitle.setText(R.string.song_rank_title_user);
        }

        updateTimeText = rootView.findViewById(R.id.update_time_text);

        emptyView = rootView.findViewById(R.id.empty_layout);
        emptyView.setVisibility(View.GONE);

        coverImage = rootView.findViewById(R.id.empty_image);
        GlideUtil.loadImageResWithModifier(coverImage, R.drawable.empty_placeholder,
                requestBuilder -> requestBuilder.setSize(Util.dpToPx2(130.0F), Util.dpToPx2(130.0F)));
        emptyText = rootView.findViewById(R.id.empty_text);
        emptyText.setText(R.string.song_rank_empty);

        rankList = rootView.findViewById(R.id.recycler_view);
        rankList.setVisibility(View.VISIBLE);

        rankList.setLayoutManager(new LinearLayoutManager(context));
        rankList.setItemAnimator(new DefaultItemAnimator());
        // Load-more starts enabled; updateVisibility switches it off once a page returns fewer
        // than 10 entries.
        rankList.setLoadMoreEnabled(true);
        rankList.setLoadMoreFooterView(R.layout.load_more_footer);
        rankList.setOnLoadMoreListener(() -> {
            onLoadMore();
        });
        adapter = new SongRankAdapter(context);
        // The adapter holds all pages loaded so far; rows are only replaced when page 1 is loaded
        // again.
        rankList.setIAdapter(adapter);

        selfRankLayout = rootView.findViewById(R.id.rank_layout);
        rankingText = rootView.findViewById(R.id.ranking_text);
        avatar = rootView.findViewById(R.id.avatar);
        nicknameText = rootView.findViewById(R.id.nickname);
        scoreText = rootView.findViewById(R.id.score_text);

        // Both start visible; updateVisibility hides them only when page 1 comes back empty.
        selfRankLayout.setVisibility(View.VISIBLE);
        updateTimeText.setVisibility(View.VISIBLE);
    }

    private void requestRankList() {
        if (listener != null) {
            // The fixed page size of 10 matches the full-page threshold in updateVisibility.
            listener.requestRank(page, 10);
        }
    }

    private void onLoadMore() {
        loadNextPage();
    }

    private void onRankItemClick(SongRankItemInfo item, View view) {
        if (listener != null) {
            listener.onUserClick(item.actorId);
        }
    }

    /**
     * Example: right after refresh the counter is 1, so the first load-more asks for page 2 and
     * the next one for page 3.
     */
    public void loadNextPage() {
        page++;
        requestRankList();
    }

    /**
     * Uses the counter as already advanced by the request: page 1 replaces every row, and any
     * later page is appended after the existing ones.
     */
    public void updateRankList(ArrayList<SongRankItemInfo> itemInfos) {
        if (page == 1) {
            adapter.setItems(itemInfos);
        } else {
            adapter.addItems(itemInfos);
        }
    }

    /**
     * Re-enables load-more and restores the real footer, because an earlier short page may have
     * swapped in a blank view; the rows are cleared before the request so stale entries do not
     * remain while page 1 loads.
     */
    public void refresh() {
        page = 1;

        rankList.setLoadMoreEnabled(true);
        rankList.setLoadMoreFooterView(R.layout.load_more_footer);

        adapter.clear();

        requestRankList();
    }

    public void setSelfRank(SongRankItemInfo profileInfo, RoomInfo userInfo) {
        // With no entry, or an actorId of 0 or below, the row shows "--", the viewer's own avatar
        // and nickname from room info, and a no-score text; a tap reports the room info's user id.
        if (profileInfo == null || profileInfo.actorId <= 0) {
            selfRankLayout.setOnClickListener(v -> {
                onAnchorClick(userInfo, v);
            });
            rankingText.setText("--");
            rankingText.setTextColor(Color.parseColor("#CFCFCF"));

            if (userInfo != null) {
                // The avatar is loaded at 45dp only when room info exists; otherwise the avatar
                // keeps its previous image and only the nickname is blanked.
                GlideUtil.loadImageWithSizeFallback(userInfo.getSex(), Util.dpToPx2(45.0F), userInfo.getPortrait128Url(), avatar);
                if (!TextUtils.isEmpty(userInfo.getNickName())) {
                    nicknameText.setText(userInfo.getNickName());
                } else {
                    nicknameText.setText("");
                }
            } else {
                nicknameText.setText("");
            }

            scoreText.setText(R.string.song_rank_no_score);

            // The update time is written only when an entry object exists, even one without a
            // valid actor, and is formatted relative to the current clock.
            if (profileInfo != null) {
                updateTimeText.setText(context.getString(R.string.song_rank_update_time, Util.formatChatTime2(profileInfo.updateTime, System.currentTimeMillis())));
            }

            return;
        }

        // From here the entry has a positive actorId, so a tap reports that id.
        selfRankLayout.setOnClickListener(v -> {
            onRankItemClick(profileInfo, v);
        });

        updateTimeText.setText(context.getString(R.string.song_rank_update_time, Util.formatChatTime2(profileInfo.updateTime, System.currentTimeMillis())));

        // A rank of 0 or below shows "--" in the default color; ranks 1, 2 and 3 each get their
        // own color and any higher rank uses the default, e.g. rank 7 shows "7" in the default
        // color.
        if (profileInfo.ranking <= 0) {
            rankingText.setText("--");
            rankingText.setTextColor(Color.parseColor("#CFCFCF"));
        } else {
            switch (profileInfo.ranking) {
                case 1:
                    rankingText.setTextColor(Color.parseColor("#FFD630"));
                    break;
                case 2:
                    rankingText.setTextColor(Color.parseColor("#EAE7E7"));
                    break;
                case 3:
                    rankingText.setTextColor(Color.parseColor("#AC8976"));
                    break;
                default:
                    rankingText.setTextColor(Color.parseColor("#CFCFCF"));
                    break;
            }
            rankingText.setText(String.valueOf(profileInfo.ranking));
        }
        GlideUtil.loadImageWithSizeFallback(profileInfo.gender, Util.dpToPx2(45.0F), profileInfo.portrait, avatar);
        if (!TextUtils.isEmpty(profileInfo.nickname)) {
            nicknameText.setText(profileInfo.nickname);
        } else {
            nicknameText.setText("");
        }
        // The score is shown through the shared number formatter.
        scoreText.setText(Util.formatNumber2(profileInfo.score));
    }

    /**
     * A page of 10 or more keeps load-more on and shows the list; a shorter page turns load-more
     * off. Empty results show the empty view only on page 1, and a later empty page keeps earlier
     * rows on screen. Example: page 3 returning 4 entries turns load-more off but leaves
     * everything visible.
     */
    public void updateVisibility(ArrayList<SongRankItemInfo> songRankList) {
        if (songRankList != null && songRankList.size() >= 10 ) {
            rankList.setLoadMoreEnabled(true);
            rankList.setLoadMoreFooterView(R.layout.load_more_footer);

            emptyView.setVisibility(View.GONE);

            rankList.setVisibility(View.VISIBLE);
            selfRankLayout.setVisibility(View.VISIBLE);
            updateTimeText.setVisibility(View.VISIBLE);
        } else {
            rankList.setLoadMoreEnabled(false);
            // A blank view replaces the footer so no loading indicator stays under the last row;
            // refresh restores the real footer.
            rankList.setLoadMoreFooterView(new View(context));

            if (songRankList == null || songRankList.size() == 0 ) {
                if (page == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    rankList.setVisibility(View.GONE);
                    selfRankLayout.setVisibility(View.GONE);
                    updateTimeText.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    rankList.setVisibility(View.VISIBLE);
                    selfRankLayout.setVisibility(View.VISIBLE);
                    updateTimeText.setVisibility(View.VISIBLE);
                }
            } else {
                emptyView.setVisibility(View.GONE);
                rankList.setVisibility(View.VISIBLE);
                selfRankLayout.setVisibility(View.VISIBLE);
                updateTimeText.setVisibility(View.VISIBLE);
            }
        }
    }

    class SongRankAdapter extends RecyclerView.Adapter<SongRankAdapter.ViewHolder> {
        private ArrayList<SongRankItemInfo> items;
        private Context context;

        public SongRankAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.song_rank_item, parent, false);
            return new ViewHolder(view);
        }

        public void setItems(ArrayList<SongRankItemInfo> items) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            } else {
                this.items.clear();
            }

            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        /**
         * Appends without clearing, and still rebinds every row, which also collapses any opened
         * detail lists.
         */
        public void addItems(ArrayList<SongRankItemInfo> items) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }

            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Empties the list in place but keeps the same instance; with no list yet it only signals
         * a change.
         */
        public void clear() {
            if (items != null) {
                items.clear();
            }
            notifyDataSetChanged();
        }

        private void onItemClick(SongRankItemInfo item, View view) {
            if (listener != null) {
                listener.onUserClick(item.actorId);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // A null entry skips the bind, leaving the recycled holder's previous content and
            // listeners in place.
            SongRankItemInfo item = items.get(position);
            if (item != null) {
                // 设置 rankContainer 的点击事件
                holder.rankContainer.setOnClickListener(v -> onItemClick(item, v));

                if (item.ranking <= 0) {
                    holder.rankingText.setText("--");
                    holder.rankingText.setTextColor(Color.parseColor("#CFCFCF"));
                } else {
                    switch (item.ranking) {
                        case 1:
                            holder.rankingText.setTextColor(Color.parseColor("#FFD630"));
                            break;
                        case 2:
                            holder.rankingText.setTextColor(Color.parseColor("#EAE7E7"));
                            break;
                        case 3:
                            holder.rankingText.setTextColor(Color.parseColor("#AC8976"));
                            break;
                        default:
                            holder.rankingText.setTextColor(Color.parseColor("#CFCFCF"));
                            break;
                    }
                    holder.rankingText.setText(String.valueOf(item.ranking));
                }
                GlideUtil.loadImageWithSizeFallback(item.gender, Util.dpToPx2(45.0F), item.portrait, holder.avatar);
                if (!TextUtils.isEmpty(item.nickname)) {
                    holder.nicknameText.setText(item.nickname);
                } else {
                    holder.nicknameText.setText("");
                }
                holder.totalScoreText.setText(Util.formatNumber2(item.totalScore));

                // Removing the old detail views first stops a recycled holder from piling up rows
                // from earlier items; the details are also collapsed on every bind, so a row's
                // open state is lost whenever it is rebound.
                holder.clearDetails();
                holder.detailContainer.setVisibility(View.GONE);
                // Captured here so the toggle listener below checks this row's details and not
                // those of a later row bound to the same holder.
                ArrayList<SongScoreInfo> songScores = item.sortLiveRankDetailDTOList;
                if (songScores != null && songScores.size() > 0) {
                    // 重新添加评分详情
                    for (SongScoreInfo songScore : item.sortLiveRankDetailDTOList) {
                        if (songScore != null) {
                            holder.addScoreDetail(songScore);
                        }
                    }
                }

                // Taps do nothing when the row has no score details; otherwise each tap flips the
                // detail list between shown and hidden.
                holder.toggleArea.setOnClickListener(v -> {
                    if (songScores == null || songScores.size() <= 0) {
                        return;
                    }
                    if (holder.detailContainer.getVisibility() == View.GONE) {
                        holder.detailContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.detailContainer.setVisibility(View.GONE);
                    }
                });
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            LinearLayout rankContainer;
            ImageView rankBadge;
            TextView rankingText;
            CircleImageView avatar;
            TextView nicknameText;
            TextView totalScoreText;
            ImageView arrowIcon;
            LinearLayout detailContainer;
            RelativeLayout toggleArea;

            private boolean expanded = false;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                rankContainer = itemView.findViewById(R.id.rank_layout);
                rankBadge = itemView.findViewById(R.id.rank_badge);
                rankingText = itemView.findViewById(R.id.ranking_text);
                avatar = itemView.findViewById(R.id.avatar);
                nicknameText = itemView.findViewById(R.id.nickname);
                totalScoreText = itemView.findViewById(R.id.score_text);
                arrowIcon = itemView.findViewById(R.id.arrow_icon);
                detailContainer = itemView.findViewById(R.id.detail_layout);
                toggleArea = itemView.findViewById(R.id.toggle_layout);

                // The arrow is shown on every row, including rows with no details to expand.
                arrowIcon.setVisibility(View.VISIBLE);
            }

            // 添加一条评分详情
            public void addScoreDetail(SongScoreInfo scoreDetail) {
                // Null details are skipped here as well as by the caller's loop.
                if (scoreDetail == null) {
                    return;
                }

                // Inflated with no parent, so it is created detached and only joins the row once
                // it is filled and added to the detail container.
                View view = LayoutInflater.from(context).inflate(R.layout.song_score_item, null);
                TextView songTitleText = view.findViewById(R.id.song_name);
                TextView songScoreText = view.findViewById(R.id.song_score);

                if (!TextUtils.isEmpty(scoreDetail.song)) {
                    songTitleText.setText(scoreDetail.song);
                } else {
                    songTitleText.setText("");
                }
                // The per-song score is shown as a plain number, while the total score uses the
                // shared formatter.
                songScoreText.setText(String.valueOf(scoreDetail.score));

                detailContainer.addView(view);
            }

            // 清空评分详情
            public void clearDetails() {
                detailContainer.removeAllViews();
            }
        }
    }

    /**
     * Implemented by the host: requestRank receives a one-based page number and a page size of 10
     * and should be answered through updateRankList and updateVisibility; onUserClick receives an
     * actor id, or the room info's user id when the viewer has no rank entry.
     */
    public interface IRoomSongRankControlListen {
        void requestRank(int pageNum, int pageSize);

        void onUserClick(long userId);
    }
}
