/*
 * Runs a rank screen with a three-slot header for the top entries and load-more adapters for
 * rooms, weekly gift ranks and families, choosing among them by the inherited ruler and
 * useHotRoomList state. bindViews must run first: it collects the per-slot header views, stores
 * the adapters, hooks each adapter's load-more back to its request method and sets header
 * visibility. reload sends one request chosen by rank type. Each response dismisses the progress
 * bar, then either appends a page or splits a first page between header and adapter. An initial
 * family or gift failure with an empty list shows a retry view that calls reload again, and
 * release nulls context so late responses return early.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.FamilyInfo;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.http.GetFamilyListReq;
import com.galmeto.meshow.room.rank.HourRankAdapter;
import com.galmeto.meshow.room.rank.RankView;
import com.galmeto.meshow.room.sns.httpparser.WeekGiftWholeTopThreeRankingParser;
import com.galmeto.meshow.room.sns.req.GetWeekGiftWholeTopThreeRankingReq;
import com.galmeto.meshow.struct.FamilyInfoList;
import com.galmeto.meshow.struct.GiftRankInfo;

import java.util.ArrayList;
import java.util.List;

public class RankListView extends RankView implements View.OnClickListener {

    /**
     * Room rank rows below the header; on a first load it receives rooms from index 3 onward. Set
     * in bindViews.
     */
    private LoadMoreAdapter rankAdapter;
    private AnimProgressBar progressBar;
    /**
     * Header slot layouts in slot order, so index 0 to 2 matches the position passed to
     * bindRankItem; null until bindViews gets a header.
     */
    private List<View> rankLayouts;
    private List<ImageView> nobleIcons;
    /**
     * Holds GiftRankItemT rows built in loadWeekGiftRank.
     */
    private LoadMoreAdapter giftAdapter;
    private List<ImageView> levelIcons;

    /**
     * Family rows after the three shown in the header.
     */
    private LoadMoreAdapter familyAdapter;

    public RankListView(Context context) {
        super(context);
    }

    /**
     * Requests up to 20 families from offset index, never past the 99th: index 0 asks for 20,
     * index 80 asks for 99 - 80 = 19. The spinner shows only on a first load.
     */
    private void loadFamilyList(int index, boolean isLoadMore) {
        if (!isLoadMore) {
            showLoading();
        }
        // 最多加载99条
        HttpTaskManager.getInstance().submit(new GetFamilyListReq(context, index, index + 20 > 99 ? 99 - index : 20, new IHttpCallback<ObjectValueParser<FamilyInfoList>>() {
            @Override
            public void onResult(ObjectValueParser<FamilyInfoList> parser) throws Exception {
                // release sets context to null, so a response arriving after the page is gone
                // stops here without touching views.
                if (context == null) return;
                dismissLoading();
                if (parser.isSuccess()) {
                    List<FamilyInfo> datas;
                    if (parser.getValue() == null)
                        datas = null;
                    else
                        datas = parser.getValue().familyInfos;

                    if (isLoadMore) {
                        familyAdapter.appendItems(datas);
                    } else {
                        // The header is bound before the first three entries are removed below;
                        // swapping these steps would put entries 4 to 6 in the header.
                        bindFamilyList(datas);

                        // With one to three families all of them sit in the header and the list is
                        // emptied. With four or more the first three are removed in place and the
                        // total is capped at 99 minus those three, so familyCount 150 gives 96.
                        if (datas != null && datas.size() >= 4) {
                            //前3个显示在头部
                            for (int i = 0; i < 3; i++) {
                                datas.remove(0);
                            }
                            familyAdapter.setData(datas, (parser.getValue().familyCount > 99 ? 99 : parser.getValue().familyCount) - 3);
                        } else {
                            familyAdapter.setData(null, 0);
                        }
                    }
                } else {
                    // A failure on load-more, or with rows already shown, stays silent so the
                    // current list remains visible.
                    if (!isLoadMore && familyAdapter.getCount() == 0) {
                        onRankLoadFailed(parser.getResultCode());
                    }
                }
            }
        }));
    }

    private void loadWeekGiftRank(int pageIndex, int endIndex, final boolean isLoadMore) {
        if (!isLoadMore) {
            showLoading();
        }
        // Sub-type 0 maps to request type 1 and any other value to 2; applyEnterFrom uses the same
        // mapping to pick its label.
        HttpTaskManager.getInstance().submit(new GetWeekGiftWholeTopThreeRankingReq(context, ruler.rankSubType == 0 ? 1 : 2, pageIndex, endIndex, new IHttpCallback<WeekGiftWholeTopThreeRankingParser>() {
            @Override
            public void onResult(WeekGiftWholeTopThreeRankingParser parser) {
                if (context == null) return;
                dismissLoading();
                if (parser.isSuccess()) {
                    ArrayList<GiftRankInfo> giftRankList = parser.getGiftRankList();

                    // Null entries are skipped; the others get their enter-from label and are
                    // wrapped as GiftRankItemT rows.
                    ArrayList datas = new ArrayList<>();
                    for (GiftRankInfo info : giftRankList) {
                        if (info != null) {
                            GiftRankInfo rankInfo = applyEnterFrom(info, ruler.rankSubType == 0 ? 1 : 2);
                            datas.add(new GiftRankItemT(rankInfo, 0));
                        }
                    }
                    if (isLoadMore) {
                        giftAdapter.appendItems(datas);
                    } else {
                        giftAdapter.setData(datas, parser.getTotalCount());
                    }
                    // The parser's list is emptied only after its entries have been copied into
                    // datas.
                    giftRankList.clear();
                } else {
                    // Only a first load on rank type 2 with no rows shown turns a failure into the
                    // retry view.
                    if (!isLoadMore && (ruler.rankType == 2)) {
                        if (giftAdapter.getCount() == 0) {
                            onRankLoadFailed(parser.getResultCode());
                        }
                    }
                }
            }
        }));
    }

    /**
     * Changes each entry of info.rankList in place and returns the same info: type 1 gets the
     * this-period gift label, type 2 the last-period label, any other type leaves entries
     * unchanged. A null info or list is returned as is.
     */
    private GiftRankInfo applyEnterFrom(GiftRankInfo info, int type) {
        if (info != null && info.rankList != null) {
            int size = info.rankList.size();
            for (int i = 0; i < size; i++) {
                if (type == 1) {
                    info.rankList.get(i).enterFrom = EnterFromManager.FromItem.Home_Rank_Gift.withThis().buildName();
                } else if (type == 2) {
                    info.rankList.get(i).enterFrom = EnterFromManager.FromItem.Home_Rank_Gift.withLast().buildName();
                }
            }
        }
        return info;
    }

    // 依次绑定前3个排名item
    private void bindFamilyList(List<FamilyInfo> familyList) {
        // amountViews is null when no header was set up, so there are no slots to fill.
        if (amountViews == null) {
            return;
        }
        int rankIndex;
        FamilyInfo rankInfo;

        if (familyList == null) {
            rankIndex = 0;
        } else {
            rankIndex = familyList.size();
        }
        if (rankIndex > 3) {
            rankIndex = 3;
        }
        for (int i = 0; i < rankIndex; i++) {
            TextView nameView = nameViews.get(i);
            rankInfo = familyList.get(i);
            // Loads the family leader's portrait at size 60, with the no-sex avatar as
            // placeholder.
            GlideUtil.loadImageWithConfig(rankIconViews.get(i),
                    rankInfo.familyLeader_portrait,
                    requestBuilder -> requestBuilder.setSize(60),
                    builder -> builder.setPlaceholderResId(R.drawable.kk_head_avatar_nosex));
            nameView.setText(rankInfo.familyName + "");
            nameView.setPadding(0, 0, 0, 0);
            // No room node is passed, so bindRankItem works from the family info, for instance the
            // corner tag under rank type 13.
            bindRankItem(i, null, rankInfo);
        }
    }

    /**
     * After the base binding, picks extras for one slot. On the standard path (not the hot list,
     * not an hour rank unless counting down, not type 15) type -2 outside countdown shows only the
     * play badge, types 1 and -3 show wealth-level and noble icons, type 13 shows the family
     * corner tag, and other types add nothing. The hot list, an hour rank without countdown, and
     * type 15 all show the actor level icon and play badge.
     */
    @Override
    protected void bindRankItem(int position, RoomNode nodeData, final FamilyInfo familyInfo) {
        super.bindRankItem(position, nodeData, familyInfo);
        ImageView statusView = levelIcons.get(position);
        if (!useHotRoomList && (!ruler.isHourRank() || shouldShowCountdown()) && ruler.rankType != 15) {
            if (ruler.rankType == -2 && !shouldShowCountdown()) {
                // The badge is shown only for a room node whose playState is above 0.
                badgeViews.get(position).setVisibility(((nodeData != null) && (nodeData.playState > 0)) ? View.VISIBLE : View.GONE);
                return;
            }
            if (ruler.rankType == 1 || ruler.rankType == -3) {
                // A null node, as bindRoomList passes for an empty slot, hides both icons.
                if (nodeData == null) {
                    statusView.setVisibility(View.GONE);
                    nobleIcons.get(position).setVisibility(View.GONE);
                } else {
                    ResourceUtil.setVLevelIconSimple(nodeData.richLevel, nodeData.userId, statusView);
                    ResourceUtil.setOpenPlatformIcon(nodeData.nobalLevel, nobleIcons.get(position));
                }
            } else if (ruler.rankType == 13) {
                if (familyInfo != null && familyInfo.showCorner) {
                    amountViews.get(position).setVisibility(View.VISIBLE);
                    amountViews.get(position).setPadding(Util.dpToPx2(5.0F), 0, Util.dpToPx2(5.0F), 0);
                    amountViews.get(position).setBackgroundResource(R.drawable.kk_family_list_icon_bg);
                    // The first slot uses 11 sp text; the other slots keep their size.
                    if (position == 0) {
                        amountViews.get(position).setTextSize(11);
                    }
                    amountViews.get(position).setText(familyInfo.cornerName);
                } else {
                    amountViews.get(position).setVisibility(View.GONE);
                }
            }
            return;
        }
        int levelHead;

        // A null node gives -1; INVISIBLE for -1 keeps the icon's space so the slot layout does
        // not shift.
        if (nodeData == null)
            levelHead = -1;
        else
            levelHead = Util.getScaledDimen(nodeData.actorLevel);
        if (levelHead != -1) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setImageResource(levelHead);
        } else {
            statusView.setVisibility(View.INVISIBLE);
        }
        badgeViews.get(position).setVisibility(((nodeData != null) && (nodeData.playState > 0)) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showRankList(List<RoomNode> rooms, int totalCount, boolean isLoadMore) {
        // Load-more pages are appended whole; only a first page is split with the header.
        if (isLoadMore) {
            rankAdapter.appendItems(rooms);
        } else {
            // As in the family list, the first three go to the header and the rest to the list;
            // the total is capped at 99.
            int top = bindRoomList(rooms);
            // subList is a view over rooms starting after the header entries; null rooms give the
            // adapter null with the capped total.
            List<RoomNode> rest = rooms == null ? null : rooms.subList(top, rooms.size());
            rankAdapter.setDataAndRefresh(rest, (totalCount > 99 ? 99 : totalCount) - top, true);
        }
    }

    /** Binds the first three rooms to the header slots, as bindFamilyList does; returns how many. */
    private int bindRoomList(List<RoomNode> rooms) {
        int count = rooms == null ? 0 : Math.min(3, rooms.size());
        if (amountViews == null) return count;
        // All three slots are visited; a slot past count gets a null node, which clears its tag,
        // name and extra icons.
        for (int i = 0; i < 3; i++) {
            RoomNode node = i < count ? rooms.get(i) : null;
            TextView nameView = nameViews.get(i);
            nameView.setTag(node);
            nameView.setText(node == null ? "" : node.roomName + "");
            if (node != null) {
                GlideUtil.loadImageWithConfig(rankIconViews.get(i), node.avatar,
                        requestBuilder -> requestBuilder.setSize(60),
                        builder -> builder.setPlaceholderResId(R.drawable.kk_head_avatar_nosex));
            }
            bindRankItem(i, node, null);
        }
        return count;
    }

    /**
     * Must run before any load. The per-slot lists are filled only when listHeader is non-null;
     * the three adapters are stored and each one's load-more requests the next page of its own
     * list.
     */
    public void bindViews(View rankListRoot,
                          final View listHeader,
                          LoadMoreAdapter giftAdapter,
                          HourRankAdapter hotAdapter,
                          RankAdapter rankAdapter,
                          final LoadMoreAdapter familyAdapter) {
        super.setupSimple(rankListRoot, listHeader, hotAdapter);
        if (listHeader != null) {
            rankLayouts = new ArrayList<>();
            rankLayouts.add(listHeader.findViewById(R.id.kk_lv_ly1));
            rankLayouts.add(listHeader.findViewById(R.id.kk_lv_ly2));
            rankLayouts.add(listHeader.findViewById(R.id.kk_lv_ly3));

            nobleIcons = new ArrayList<>();
            nobleIcons.add((ImageView) listHeader.findViewById(R.id.kk_nob_icon1));
            nobleIcons.add((ImageView) listHeader.findViewById(R.id.kk_nob_icon2));
            nobleIcons.add((ImageView) listHeader.findViewById(R.id.kk_nob_icon3));

            levelIcons = new ArrayList<>();
            levelIcons.add((ImageView) listHeader.findViewById(R.id.kk_lv_icon1));
            levelIcons.add((ImageView) listHeader.findViewById(R.id.kk_lv_icon2));
            levelIcons.add((ImageView) listHeader.findViewById(R.id.kk_lv_icon3));
        }
        progressBar = rankListRoot.findViewById(R.id.progress);
        this.giftAdapter = giftAdapter;
        this.rankAdapter = rankAdapter;
        this.familyAdapter = familyAdapter;
        if (giftAdapter != null) {
            giftAdapter.setLoadMoreListener(new LoadMoreAdapter.ILoadMoreListener() {
                @Override
                public void onLoadMore(int pageIndex, int pageEnd) {
                    // The end index is start plus pageEnd: pageIndex 21 with pageEnd 20 gives
                    // endIndex 41.
                    loadWeekGiftRank(pageIndex, (pageEnd + pageIndex), true);
                }
            });
        }
        if (rankAdapter != null) {
            rankAdapter.setLoadMoreListener(new LoadMoreAdapter.ILoadMoreListener() {
                @Override
                public void onLoadMore(int pageIndex, int pageEnd) {
                    requestRank(pageIndex, true);
                }
            });
        }
        if (familyAdapter != null) {
            familyAdapter.setLoadMoreListener(new LoadMoreAdapter.ILoadMoreListener() {
                @Override
                public void onLoadMore(int pageIndex, int pageEnd) {
                    // The adapter's pageIndex becomes the family offset, so the 99-row cap in
                    // loadFamilyList applies to later pages too.
                    loadFamilyList(pageIndex, true);
                }
            });
        }
        // Runs last because it reads rankLayouts and nobleIcons built above.
        hideHeader();
    }

    @Override
    protected void dismissLoading() {
        // progressBar is null before bindViews, so loading calls made earlier do nothing.
        if (progressBar == null) return;
        progressBar.hideAll();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void hideHeader() {
        if (listHeader == null || rankLayouts == null) {
            return;
        }
        // A countdown hides all three slot layouts, and rank type -2 hides them too.
        boolean isCountdown = shouldShowCountdown();
        for (View v : rankLayouts) {
            v.setVisibility(isCountdown || ruler.rankType == -2 ? View.GONE : View.VISIBLE);
        }
        // During a countdown the noble icons keep their state, since their slots are already
        // hidden.
        if (!isCountdown) {
            boolean showLeves = useHotRoomList || (ruler.isHourRank()) || (ruler.rankType == 15)
                    || (ruler.rankType == -2);
            for (View v : nobleIcons) {
                v.setVisibility(showLeves ? View.GONE : View.VISIBLE);
            }
        }
        // The header shows the top three of the lists that come after it (RankAdapter and the
        // family list number their rows from 4); the hour, gift and type -2 lists hold every row.
        listHeader.setVisibility(!useHotRoomList && (ruler.isHourRank() || ruler.rankType == -2 || ruler.rankType == 2)
                ? View.GONE : View.VISIBLE);
    }

    /**
     * Drops the context, so responses that arrive after the page is gone are ignored.
     */
    public void release() {
        dismissLoading();
        context = null;
    }

    public void reload() {
        // A network type of 0 shows the no-network toast instead of sending any request.
        if (Util.getNetworkType2(context) != 0) {
            // The hot room list takes precedence over ruler.rankType.
            if (useHotRoomList) {
                requestRank(0, false);
            } else if (ruler.rankType == 2) {
                // Gift ranks start at page 1 with the adapter's page size as end index, while
                // rooms and families start at 0.
                loadWeekGiftRank(1, giftAdapter.getPageSize(), false);
            } else if (ruler.rankType == 13) {
                loadFamilyList(0, false);
            } else {
                requestRank(0, false);
            }
        } else Util.showToastById(R.string.kk_error_no_network);
    }

    @Override
    protected void showLoading() {
        if (progressBar == null) return;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showLoading();
    }

    @Override
    protected void onRankLoadFailed(long result) {
        if (progressBar == null) return;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setRetryView(ErrorCode.getErrorMessage(result));
        // Retry goes through reload, so it requests whichever list the ruler selects at click
        // time.
        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }
}
