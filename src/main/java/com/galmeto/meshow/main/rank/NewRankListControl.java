/*
 * Shows a ranking screen made of a header holding three top slots and a paged list below it, fed
 * by pages of 20 entries from one of two request types chosen by rankType. The constructor only
 * builds the views: it inflates the header, then the list, which takes that header. Data arrives
 * when loadRankList is called, either directly or through pull-to-refresh or load-more. pageIndex
 * is the state these paths share: refresh sets it to 1, load-more raises it, and a failed later
 * page lowers it again. Every loaded entry goes into rankNodes; the first three feed the header
 * slots and the rest go to ControlAdapter.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.RoomRankParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.RichRankReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.StartRankReq;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.List;

public class NewRankListControl
{
    /**
     * Compared with NewRankActivity.TYPE_FIRST and TYPE_SECOND throughout. The first picks
     * StartRankReq, charmValue and actor level icons; the second picks RichRankReq, richValue and
     * setVLevelIcon. Any other value sends no request and leaves the title icon and value fields
     * untouched.
     */
    private int rankType;

    /**
     * Passed unchanged to whichever request loadRankList builds.
     */
    private int rankId;
    private Context context;
    private View rootView;

    /**
     * Holds every entry loaded since the last first-page result, in server order. Indexes 0 to 2
     * go to the header slots and index 3 onward goes to the list adapter.
     */
    private ArrayList<RoomNode> rankNodes;
    private ControlAdapter listAdapter;

    /**
     * A 1-based page number. It is changed before each request is sent, so while a request is in
     * flight it names the page being fetched.
     */
    private int pageIndex = 1;


    private LinearLayout emptyView;
    private ImageView emptyIcon;
    private ImageView rankTitleIcon;
    private TextView headerTitleText;
    private IRecyclerView recyclerView;
    /**
     * Inflated in initHeaderView and added to the list as its header in initRecyclerView.
     */
    private View headerView;

    private LinearLayout firstRankLayout;
    private CircleImageView firstRankAvatar;
    private TextView firstRankNameText;
    private TextView firstRankSexTag;
    private LottieAnimationView firstRankAnim;
    private LinearLayout firstRankValueLayout;
    private TextView firstRankValueText;
    private ImageView firstRankLevelIcon;

    private LinearLayout secondRankLayout;
    private CircleImageView secondRankAvatar;
    private TextView secondRankNameText;
    private TextView secondRankSexTag;
    private LottieAnimationView secondRankAnim;
    private LinearLayout secondRankValueLayout;
    private TextView secondRankValueText;
    private ImageView secondRankLevelIcon;

    private LinearLayout thirdRankLayout;
    private CircleImageView thirdRankAvatar;
    private TextView thirdRankNameText;
    private TextView thirdRankSexTag;
    private LottieAnimationView thirdRankAnim;
    private LinearLayout thirdRankValueLayout;
    private TextView thirdRankValueText;
    private ImageView thirdRankLevelIcon;


    public NewRankListControl(Context context, View view, int rankType, int rankId) {
        this.context = context;
        rootView = view;
        this.rankId = rankId;
        this.rankType = rankType;
        rankNodes = new ArrayList<>();

        // Must run before initRecyclerView, because that method adds the headerView field to the
        // list; in the other order a null header would be added.
        initHeaderView();

        initRecyclerView();
    }

    /**
     * Called on pull-to-refresh; a successful result then replaces rankNodes instead of appending
     * to it.
     */
    private void refreshFirstPage() {
        pageIndex = 1;
        loadRankList();
    }

    /**
     * Raised before the request; if the page fails, onResult lowers it again. For example, 2
     * becomes 3 and goes back to 2 on failure, so the next load-more asks for page 3 again.
     */
    private void loadNextPage() {
        pageIndex += 1;
        loadRankList();
    }

    /**
     * An entry with playState above zero opens its room; otherwise the user page opens. The other
     * two slots and the list rows follow the same rule.
     */
    private void onFirstRankClick(RoomNode roomNode, View v) {
        if (roomNode.playState > 0) {
            Util.enterRoom(context, roomNode);
        } else {
            Util.openUserPage(context, roomNode.userId, false, false, null, roomNode.isActor());
        }
    }

    private void onSecondRankClick(RoomNode roomNode, View v) {
        if (roomNode.playState > 0) {
            Util.enterRoom(context, roomNode);
        } else {
            Util.openUserPage(context, roomNode.userId, false, false, null, roomNode.isActor());
        }
    }

    private void onThirdRankClick(RoomNode roomNode, View v) {
        if (roomNode.playState > 0) {
            Util.enterRoom(context, roomNode);
        } else {
            Util.openUserPage(context, roomNode.userId, false, false, null, roomNode.isActor());
        }
    }


    /**
     * Fills the three header slots from the first three entries of rankNodes. It is called only
     * when page 1 loads.
     */
    private void bindTopRankItems() {
        // With fewer than three entries, all three slots go back to placeholders and lose their
        // click listeners before the available entries are bound. This stops stale entries from
        // being shown or tapped.
        if (rankNodes == null || rankNodes.size() < 3) {
            firstRankLayout.setOnClickListener(null);
            secondRankLayout.setOnClickListener(null);
            thirdRankLayout.setOnClickListener(null);

            // Placeholder avatar and default name for slots that the loop below may leave
            // unfilled.
            firstRankAvatar.setImageResource(R.drawable.kk_head_avatar_boy);
            secondRankAvatar.setImageResource(R.drawable.kk_head_avatar_boy);
            thirdRankAvatar.setImageResource(R.drawable.kk_head_avatar_boy);

            firstRankNameText.setText(R.string.kk_anchor_id_display_default);
            secondRankNameText.setText(R.string.kk_anchor_id_display_default);
            thirdRankNameText.setText(R.string.kk_anchor_id_display_default);

            firstRankSexTag.setVisibility(View.GONE);
            secondRankSexTag.setVisibility(View.GONE);
            thirdRankSexTag.setVisibility(View.GONE);

            firstRankAnim.setVisibility(View.GONE);
            firstRankAnim.cancelAnimation();
            secondRankAnim.setVisibility(View.GONE);
            secondRankAnim.cancelAnimation();
            thirdRankAnim.setVisibility(View.GONE);
            thirdRankAnim.cancelAnimation();

            firstRankValueLayout.setVisibility(View.GONE);
            secondRankValueLayout.setVisibility(View.GONE);
            thirdRankValueLayout.setVisibility(View.GONE);

            // With one or two entries, execution goes on, so those slots are rebound over the
            // placeholders and the rest keep them.
            if (rankNodes == null || rankNodes.size() == 0) {
                return;
            }
        }

        // Takes at most three entries. With 2 nodes this is subList(0, 2), so only the first and
        // second slots are rebound; with 25 nodes it is subList(0, 3). When there are three or
        // more, the reset above is skipped and each slot is simply overwritten.
        List<RoomNode> roomNodeList = rankNodes.subList(0, rankNodes.size() <= 3 ? rankNodes.size() : 3);

        if (roomNodeList != null) {
            for (int i = 0; i < roomNodeList.size(); i++) {
                final RoomNode roomNode = roomNodeList.get(i);

                // A null entry is skipped, so its slot is not rebound here.
                if (roomNode == null) {
                    continue;
                }
                if (i == 0) {
                    firstRankLayout.setOnClickListener(v -> onFirstRankClick(roomNode, v));
                    // The first slot loads its avatar at 65dp; the second and third use 58dp.
                    GlideUtil.loadImageWithSizeFallback(roomNode.sex, Util.dp2px(65.0F), roomNode.avatar, firstRankAvatar);

                    // An empty or null room name clears the text, so a rebound slot never keeps
                    // the previous name.
                    if (!TextUtils.isEmpty(roomNode.roomName)) {
                        firstRankNameText.setText(roomNode.roomName);
                    } else {
                        firstRankNameText.setText("");
                    }

                    firstRankSexTag.setVisibility(View.VISIBLE);

                    // A sex of exactly 1 picks the male icon and background; any other value,
                    // including 0, picks the female ones.
                    firstRankSexTag.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawableById(roomNode.sex == 1 ? R.drawable.kk_icon_male_tag : R.drawable.kk_icon_female_tag), null, null, null);
                    firstRankSexTag.setBackgroundResource(roomNode.sex == 1 ? R.drawable.kk_male_tag_bg : R.drawable.kk_female_tag_bg);
                    // The playing animation runs only for entries with playState above zero.
                    // Otherwise it is hidden and cancelled, so it does not keep running after a
                    // rebind.
                    if (roomNode.playState > 0) {
                        firstRankAnim.setVisibility(View.VISIBLE);
                        firstRankAnim.playAnimation();
                    } else {
                        firstRankAnim.setVisibility(View.GONE);
                        firstRankAnim.cancelAnimation();
                    }
                    firstRankValueLayout.setVisibility(View.VISIBLE);

                    // Shows the value and level icon that match the rank type. For other types
                    // these views keep whatever they showed before.
                    if (rankType == NewRankActivity.TYPE_FIRST) {
                        firstRankValueText.setText(Util.formatNumber(roomNode.charmValue));
                        firstRankLevelIcon.setImageResource(Util.getActorLevelIcon(roomNode.actorLevel));
                    } else if (rankType == NewRankActivity.TYPE_SECOND) {
                        firstRankValueText.setText(Util.formatNumber(roomNode.richValue));
                        ResourceUtil.setVLevelIcon(roomNode.richLevel, roomNode.userId, firstRankLevelIcon);
                    }
                } else if (i == 1) {
                    // Same binding as the first slot, with a smaller avatar.
                    secondRankLayout.setOnClickListener(v -> onSecondRankClick(roomNode, v));
                    GlideUtil.loadImageWithSizeFallback(roomNode.sex, Util.dp2px(58.0F), roomNode.avatar, secondRankAvatar);

                    if (!TextUtils.isEmpty(roomNode.roomName)) {
                        secondRankNameText.setText(roomNode.roomName);
                    } else {
                        secondRankNameText.setText("");
                    }

                    secondRankSexTag.setVisibility(View.VISIBLE);

                    secondRankSexTag.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawableById(roomNode.sex == 1 ? R.drawable.kk_icon_male_tag : R.drawable.kk_icon_female_tag), null, null, null);
                    secondRankSexTag.setBackgroundResource(roomNode.sex == 1 ? R.drawable.kk_male_tag_bg : R.drawable.kk_female_tag_bg);
                    if (roomNode.playState > 0) {
                        secondRankAnim.setVisibility(View.VISIBLE);
                        secondRankAnim.playAnimation();
                    } else {
                        secondRankAnim.setVisibility(View.GONE);
                        secondRankAnim.cancelAnimation();
                    }
                    secondRankValueLayout.setVisibility(View.VISIBLE);

                    if (rankType == NewRankActivity.TYPE_FIRST) {
                        secondRankValueText.setText(Util.formatNumber(roomNode.charmValue));
                        secondRankLevelIcon.setImageResource(Util.getActorLevelIcon(roomNode.actorLevel));
                    } else if (rankType == NewRankActivity.TYPE_SECOND) {
                        secondRankValueText.setText(Util.formatNumber(roomNode.richValue));
                        ResourceUtil.setVLevelIcon(roomNode.richLevel, roomNode.userId, secondRankLevelIcon);
                    }
                } else if (i == 2) {
                    // Same binding as the second slot, for the third entry.
                    thirdRankLayout.setOnClickListener(v -> onThirdRankClick(roomNode, v));
                    GlideUtil.loadImageWithSizeFallback(roomNode.sex, Util.dp2px(58.0F), roomNode.avatar, thirdRankAvatar);

                    if (!TextUtils.isEmpty(roomNode.roomName)) {
                        thirdRankNameText.setText(roomNode.roomName);
                    } else {
                        thirdRankNameText.setText("");
                    }

                    thirdRankSexTag.setVisibility(View.VISIBLE);

                    thirdRankSexTag.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawableById(roomNode.sex == 1 ? R.drawable.kk_icon_male_tag : R.drawable.kk_icon_female_tag), null, null, null);
                    thirdRankSexTag.setBackgroundResource(roomNode.sex == 1 ? R.drawable.kk_male_tag_bg : R.drawable.kk_female_tag_bg);
                    if (roomNode.playState > 0) {
                        thirdRankAnim.setVisibility(View.VISIBLE);
                        thirdRankAnim.playAnimation();
                    } else {
                        thirdRankAnim.setVisibility(View.GONE);
                        thirdRankAnim.cancelAnimation();
                    }
                    thirdRankValueLayout.setVisibility(View.VISIBLE);

                    if (rankType == NewRankActivity.TYPE_FIRST) {
                        thirdRankValueText.setText(Util.formatNumber(roomNode.charmValue));
                        thirdRankLevelIcon.setImageResource(Util.getActorLevelIcon(roomNode.actorLevel));
                    } else if (rankType == NewRankActivity.TYPE_SECOND) {
                        thirdRankValueText.setText(Util.formatNumber(roomNode.richValue));
                        ResourceUtil.setVLevelIcon(roomNode.richLevel, roomNode.userId, thirdRankLevelIcon);
                    }
                }
            }
        }
    }

    /**
     * Sets up the list: header, refresh header, load-more footer and adapter. It also wires the
     * refresh and load-more callbacks to the page methods.
     */
    private void initRecyclerView() {
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyIcon = rootView.findViewById(R.id.empty_icon);
        headerTitleText = rootView.findViewById(R.id.header_title);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);
        // Adds the header inflated in initHeaderView as the first list header, so the list scrolls
        // it away together with the rows.
        recyclerView.addHeaderView(headerView);

        // This local refresh header shadows the headerView field; the field was already used on
        // the line above.
        KKRefreshHeaderView headerView = new KKRefreshHeaderView(context);
        // Gives the refresh header a fixed height of 80dp and full width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dp2px(80.0F));
        headerView.setLayoutParams(params);

        recyclerView.setRefreshHeaderView(headerView);
        recyclerView.setRefreshEnabled(true);
        // Load-more starts enabled; each successful result turns it on or off according to that
        // page's size.
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.loadmore_footer_layout);

        // Both callbacks end in loadRankList; they differ only in how they set pageIndex first.
        recyclerView.setOnRefreshListener(this::refreshFirstPage);
        recyclerView.setOnLoadMoreListener(this::loadNextPage);

        listAdapter = new ControlAdapter(context);
        recyclerView.setIAdapter(listAdapter);

    }

    private void initHeaderView() {
        // Inflated with no parent, because it is handed to the list as a header rather than
        // attached here.
        headerView = LayoutInflater.from(context).inflate(R.layout.kk_item_rank_header, null);

        rankTitleIcon = headerView.findViewById(R.id.rank_type_icon);
        secondRankLayout = headerView.findViewById(R.id.second_rank_layout);
        secondRankAvatar = headerView.findViewById(R.id.second_avatar);
        secondRankNameText = headerView.findViewById(R.id.second_name);
        secondRankSexTag = headerView.findViewById(R.id.second_sex_tag);
        secondRankAnim = headerView.findViewById(R.id.second_playing_anim);
        secondRankValueText = headerView.findViewById(R.id.second_value);
        // Each of the three header value texts loads this bundled font from assets on its own.
        secondRankValueText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
        secondRankLevelIcon = headerView.findViewById(R.id.second_level);
        secondRankValueLayout = headerView.findViewById(R.id.second_value_layout);

        firstRankLayout = headerView.findViewById(R.id.first_rank_layout);
        firstRankAvatar = headerView.findViewById(R.id.first_avatar);
        firstRankNameText = headerView.findViewById(R.id.first_name);
        firstRankSexTag = headerView.findViewById(R.id.first_sex_tag);
        firstRankAnim = headerView.findViewById(R.id.first_playing_anim);
        firstRankValueText = headerView.findViewById(R.id.first_value);
        firstRankValueText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
        firstRankLevelIcon = headerView.findViewById(R.id.first_level);
        firstRankValueLayout = headerView.findViewById(R.id.first_value_layout);

        thirdRankLayout = headerView.findViewById(R.id.third_rank_layout);
        thirdRankAvatar = headerView.findViewById(R.id.third_avatar);
        thirdRankNameText = headerView.findViewById(R.id.third_name);
        thirdRankSexTag = headerView.findViewById(R.id.third_sex_tag);
        thirdRankAnim = headerView.findViewById(R.id.third_playing_anim);
        thirdRankValueText = headerView.findViewById(R.id.third_value);
        thirdRankValueText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
        thirdRankLevelIcon = headerView.findViewById(R.id.third_level);
        thirdRankValueLayout = headerView.findViewById(R.id.third_value_layout);

        // Picks the title icon and its background from the rank type; other types leave the
        // layout's defaults.
        if (rankType == NewRankActivity.TYPE_FIRST) {
            rankTitleIcon.setImageResource(R.drawable.kk_rank_top_charm_second);
            rankTitleIcon.setBackgroundResource(R.drawable.kk_rank_charm_title_bg);
        } else if (rankType == NewRankActivity.TYPE_SECOND) {
            rankTitleIcon.setImageResource(R.drawable.kk_rank_top_rich_second);
            rankTitleIcon.setBackgroundResource(R.drawable.kk_rank_rich_title_bg);
        }
    }

    /**
     * Sends one request for the current pageIndex with a page size of 20. When it succeeds, it
     * merges the result into rankNodes and updates the header, list, empty view and load-more
     * state.
     */
    public void loadRankList() {
        IHttpCallback<RoomRankParser> responseCallBack = new IHttpCallback<RoomRankParser>() {
            @Override
            public void onResult(RoomRankParser parser) throws Exception {
                // Stops the refresh spinner whether the result succeeded or not.
                recyclerView.setRefreshing(false);
                if (parser.isSuccess()) {
                    ArrayList<RoomNode> nodeList = parser.roomNodes;
                    // A page shorter than 20, or a missing list, is taken as the last page. For
                    // example, 12 entries turn load-more off and swap the footer for an empty
                    // View; a full page of 20 turns it back on.
                    if (nodeList == null || nodeList.size() < 20) {
                        recyclerView.setLoadMoreEnabled(false);
                        recyclerView.setLoadMoreFooterView(new View(context));
                    } else {
                        recyclerView.setLoadMoreEnabled(true);
                        recyclerView.setLoadMoreFooterView(R.layout.loadmore_footer_layout);
                    }

                    // A first page replaces earlier results, so a pull-to-refresh does not stack
                    // copies of the same entries.
                    if (pageIndex == 1) {
                        rankNodes.clear();
                    }
                    if (nodeList != null) {
                        rankNodes.addAll(nodeList);
                    }

                    // The empty view is based on the total loaded so far, not on this page alone.
                    if (rankNodes.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    // The header is rebound only on page 1; later pages only extend the list.
                    if (pageIndex == 1) {
                        bindTopRankItems();
                    }
                    // Everything after the top three goes to the adapter. For example, 25 loaded
                    // entries give a list of 22 rows, starting at index 3.
                    if (rankNodes.size() > 3) {
                        listAdapter.setItems(rankNodes.subList(3, rankNodes.size()));
                    } else {
                        // 如果只有前三名，或更少
                        listAdapter.setItems(null);
                    }
                } else if (pageIndex > 1) {
                    // Only a failed later page is rolled back; a failed first page stays at 1 and
                    // keeps the earlier data.
                    pageIndex -= 1;
                }
            }
        };
        if (rankType == NewRankActivity.TYPE_FIRST) {
            // The page size of 20 here must match the last-page test of fewer than 20 in onResult.
            HttpTaskManager.getInstance().addTask(new StartRankReq(context, rankId, pageIndex, 20, responseCallBack));
        } else if (rankType == NewRankActivity.TYPE_SECOND) {
            HttpTaskManager.getInstance().addTask(new RichRankReq(context, rankId, pageIndex, 20, responseCallBack));
        }
    }

    /**
     * Shows the entries after the top three, using the same value, level and click rules as the
     * header slots.
     */
    class ControlAdapter extends RecyclerView.Adapter<ControlAdapter.ViewHolder> {
        private Context context;
        /**
         * The adapter's own list. setItems fills it by copying, so later changes to rankNodes show
         * up only after the next setItems call.
         */
        private List<RoomNode> items;

        public ControlAdapter(Context context) {
            this.context = context;
        }

        /**
         * Opens the room when the entry's playState is above zero; otherwise opens the user page.
         */
        private void onItemClick(RoomNode roomNode, View v) {
            if (roomNode.playState > 0) {
                Util.enterRoom(context, roomNode);
            } else {
                Util.openUserPage(context, roomNode.userId, false, false, null, roomNode.isActor());
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent but not attached to it, so the list can size the row.
            View rankItemView = LayoutInflater.from(context).inflate(R.layout.kk_item_rank_layout, parent, false);
            ViewHolder viewHolder = new ViewHolder(rankItemView);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            // Before the first setItems, items is null and the list shows no rows.
            return items == null ? 0 : items.size();
        }

        /**
         * Replaces all rows. A null or empty argument leaves an empty list, which is how fewer
         * than four entries clear the rows.
         */
        public void setItems(List<RoomNode> items) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            } else {
                this.items.clear();
            }

            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }

            // Rebinds every visible row, since the whole content may have changed.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // A null entry returns early, so a recycled holder keeps what it showed for its
            // previous entry.
            final RoomNode roomNode = items.get(position);

            if (roomNode == null) {
                return;
            }
            holder.cardView.setOnClickListener(v -> onItemClick(roomNode, v));
            // Shows the rank number sent by the server, not the adapter position, which is offset
            // by the three header slots.
            holder.rankNumText.setText(String.valueOf(roomNode.indexNum));
            GlideUtil.loadImageWithSizeFallback(roomNode.sex, Util.dp2px(40.0F), roomNode.avatar, holder.avatarView);

            if (!TextUtils.isEmpty(roomNode.roomName)) {
                holder.nameText.setText(roomNode.roomName);
            } else {
                holder.nameText.setText("");
            }

            // Same sex rule as the header: only a value of 1 shows the male tag.
            holder.sexTag.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawableById(roomNode.sex == 1 ? R.drawable.kk_icon_male_tag : R.drawable.kk_icon_female_tag), null, null, null);
            holder.sexTag.setBackgroundResource(roomNode.sex == 1 ? R.drawable.kk_male_tag_bg : R.drawable.kk_female_tag_bg);
            // Hidden and cancelled when not playing, so a recycled row does not keep an animation
            // from an earlier entry.
            if (roomNode.playState > 0) {
                holder.playingAnim.setVisibility(View.VISIBLE);
                holder.playingAnim.playAnimation();
            } else {
                holder.playingAnim.setVisibility(View.GONE);
                holder.playingAnim.cancelAnimation();
            }

            // Value and level icon follow the rank type; other types keep the values the recycled
            // row showed before.
            if (rankType == NewRankActivity.TYPE_FIRST) {
                holder.valueText.setText(Util.formatNumber(roomNode.charmValue));
                holder.levelIcon.setImageResource(Util.getActorLevelIcon(roomNode.actorLevel));
            } else if (rankType == NewRankActivity.TYPE_SECOND) {
                holder.valueText.setText(Util.formatNumber(roomNode.richValue));
                ResourceUtil.setVLevelIcon(roomNode.richLevel, roomNode.userId, holder.levelIcon);
            }
        }

        /**
         * Holds the views of one list row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View cardView;

            TextView rankNumText;
            CircleImageView avatarView;
            TextView nameText;
            TextView sexTag;
            ImageView levelIcon;
            TextView valueText;
            LottieAnimationView playingAnim;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // The whole row is the click target for opening the room or the user page.
                cardView = itemView;
                rankNumText = itemView.findViewById(R.id.rank_num);
                avatarView = itemView.findViewById(R.id.avatar);
                nameText = itemView.findViewById(R.id.name);
                sexTag = itemView.findViewById(R.id.sex_tag);
                playingAnim = itemView.findViewById(R.id.playing_anim);
                levelIcon = itemView.findViewById(R.id.rank_level);
                valueText = itemView.findViewById(R.id.value);
                // The value font is loaded from assets each time a holder is created.
                valueText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
            }
        }
    }
}
