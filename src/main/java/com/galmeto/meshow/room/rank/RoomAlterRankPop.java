/*
 * Builds a ranking popup whose view pager holds two rank list pages, present only when
 * Global.featureEnabled is set, followed always by an audience page run by AudienceControl.
 * setRankList and updateRankItem post their work onto anchorView's queue, so lists change on the
 * UI thread; tab 1 picks the first list and any other tab the second. updateRoomInfo returns the
 * pager to page 0, sets the title bar and sends the user rank, rank list and audience list
 * requests. A page listener keeps the title and the action button in step with the selected page.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.PageSlideIndicator;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.rank.manager.AudienceControl;
import com.galmeto.meshow.room.struct.RoomActInfo;
import com.galmeto.meshow.room.struct.RoomRank;

import java.util.ArrayList;
import java.util.List;

public class RoomAlterRankPop extends BaseRankPop {

    private RelativeLayout titleLayout;
    private TextView titleText;
    private PageSlideIndicator pageIndicator;
    private TextView firstEmptyText;
    private TextView secondEmptyText;
    private ListView firstListView;
    private ListView secondListView;
    private AlterRoomRankAdapter firstAdapter;
    private AlterRoomRankAdapter secondAdapter;

    private View firstPageView;
    private View secondPageView;
    private View audiencePageView;

    private List<RoomActInfo> actInfoList;

    private long anchorId;
    private boolean rankEnabled;

    public RoomAlterRankPop(Context context, View anchorView, BaseKKFragment fragment, boolean anchorLive, RoomListener.RoomAudienceListener audienceListener, RoomListener.RoomRankListener listener) {
        super(context, anchorLive, anchorLive ? R.layout.room_alter_rank_pop_live : R.layout.room_alter_rank_pop, anchorView, fragment, audienceListener, listener);
        rankEnabled = false;
        firstPageView = LayoutInflater.from(this.context).inflate(R.layout.room_alter_rank_page, null);
        secondPageView = LayoutInflater.from(this.context).inflate(R.layout.room_alter_rank_page, null);
        audiencePageView = LayoutInflater.from(this.context).inflate(R.layout.room_audience_page, null);

        // Page order matters: with the flag set the pages are first rank (0), second rank (1) and
        // audience (2); without it the audience page is alone at index 0. The listener in
        // bindActionButton treats the last index as the audience page.
        if (Global.featureEnabled) {
            pageViews.add(firstPageView);
            pageViews.add(secondPageView);
            pageTitles.add(ResourceUtil.getStringById(R.string.room_rank_tab_first));
            pageTitles.add(ResourceUtil.getStringById(R.string.room_rank_tab_second));
        }
        pageViews.add(audiencePageView);
        pageTitles.add(ResourceUtil.getStringById(R.string.room_rank_tab_audience));

        audienceControl = new AudienceControl(this.context, audiencePageView, this.audienceListener, listener);

        // initViews must run after the page views are inflated, since it looks up the lists inside
        // them; anchorId is still 0 here, so the first adapter starts with id 0 until setAnchorId
        // supplies one.
        initViews();

        bindActionButton();
    }

    public void setActInfoList(List<RoomActInfo> actInfoList) {
        this.actInfoList = actInfoList;
        if (secondAdapter != null) {
            secondAdapter.setActInfoList(actInfoList);
        }
        if (firstAdapter != null) {
            firstAdapter.setActInfoList(actInfoList);
        }
    }

    /**
     * Posting to anchorView makes updateRankList run later on the UI thread, so this method may be
     * called from other threads.
     */
    public void setRankList(final ArrayList<RoomRank> rankList, final int tab) {
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                updateRankList(tab, rankList);
            }
        });
    }

    /**
     * A null adapter, a null list or an empty list hides the list and shows the empty text; for
     * example, an empty list with tab 2 leaves secondListView GONE and shows room_rank_empty. Only
     * tab 1 also calls onPopShown.
     */
    private void updateRankList(int tab, ArrayList<RoomRank> rankList) {
        if (tab == 1) {
            onPopShown();
            if (null == firstAdapter || null == rankList || rankList.size() <= 0) {
                firstListView.setVisibility(View.GONE);
                firstEmptyText.setVisibility(View.VISIBLE);
                firstEmptyText.setText(ResourceUtil.getStringById(R.string.room_rank_empty));
            } else {
                firstListView.setVisibility(View.VISIBLE);
                firstEmptyText.setVisibility(View.GONE);
                firstAdapter.setRankList(rankList);
            }
        } else {
            if (null == secondAdapter || null == rankList || rankList.size() <= 0) {
                secondListView.setVisibility(View.GONE);
                secondEmptyText.setVisibility(View.VISIBLE);
                secondEmptyText.setText(ResourceUtil.getStringById(R.string.room_rank_empty));
            } else {
                secondListView.setVisibility(View.VISIBLE);
                secondEmptyText.setVisibility(View.GONE);
                secondAdapter.setRankList(rankList);
            }
        }
    }


    /**
     * Runs from updateRoomInfo after the pager is set to page 0; the base class's tab is reset to
     * 0 before the three requests go out.
     */
    private void resetAndRefresh(long userId) {
        onTabChanged(0);

        requestUserRank();
        requestRankList();
        requestAudienceList();
    }


    public void setAnchorId(long anchorId) {
        // A repeated id returns without touching the adapter; otherwise the id is stored and, once
        // the first adapter exists, becomes its current user id.
        if (this.anchorId == anchorId) {
            return;
        }

        this.anchorId = anchorId;
        if (firstAdapter != null) {
            // on the main page the logged-in user's id replaces the given one
            if (KKCommonApplication.getInstance().isInMainPage()) {
                this.anchorId = MeshowSetting.getInstance().getUserId();
            }

            firstAdapter.setCurrentUserId(this.anchorId);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void updateRankItem(final RoomRank rank, int tab) {
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                applyRankItem(tab, rank);
            }
        });
    }

    private void applyRankItem(int tab, RoomRank rank) {
        if (tab == 1) {
            if (firstAdapter != null) {
                firstAdapter.updateRank(rank);
            }
        } else {
            if (secondAdapter != null) {
                secondAdapter.updateRank(rank);
            }
        }
    }

    @Override
    public void release() {
        super.release();

        if (null != firstAdapter) {
            firstAdapter.clear();
        }

        if (null != secondAdapter) {
            secondAdapter.clear();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleLayout = rootView.findViewById(R.id.rank_title_layout);
        titleText = rootView.findViewById(R.id.rank_title_text);

        pageIndicator = rootView.findViewById(R.id.rank_page_indicator);
        pageIndicator.setVisibility(View.VISIBLE);

        // Both pages inflate the same layout, so the ids are looked up in each page view rather
        // than in rootView.
        firstListView = firstPageView.findViewById(R.id.rank_list);
        secondListView = secondPageView.findViewById(R.id.rank_list);

        firstEmptyText = firstPageView.findViewById(R.id.rank_empty_text);
        secondEmptyText = secondPageView.findViewById(R.id.rank_empty_text);

        // Only the first adapter is given an id; the second gets 0 in that place.
        secondAdapter = new AlterRoomRankAdapter(context, 0, 2);
        secondAdapter.setRoomRankListener(rankListener);

        secondListView.setAdapter(secondAdapter);

        firstAdapter = new AlterRoomRankAdapter(context, anchorId, 1);
        firstAdapter.setRoomRankListener(rankListener);

        firstListView.setAdapter(firstAdapter);

        pageIndicator.setViewPager(viewPager);
    }

    /**
     * Both request methods build a message with SocketMessagFormer and hand it to the fragment's
     * action through onTitleChanged; only the formatter method differs.
     */
    public void requestRankList() {
        String msg = SocketMessagFormer.formVoidMessageB();
        fragment.action.onTitleChanged(msg);
    }

    public void requestUserRank() {
        String msg = SocketMessagFormer.formPlainMessage();
        fragment.action.onTitleChanged(msg);
    }

    @Override
    public void updateRoomInfo(RoomInfo roomInfo) {
        super.updateRoomInfo(roomInfo);

        // setCurrentItem(0) may not fire onPageSelected when the pager is already on page 0, so
        // the title is set here to match the listener's page 0 case.
        viewPager.setCurrentItem(0);
        if (Global.featureEnabled) {
            titleLayout.setVisibility(View.VISIBLE);
            titleText.setText(R.string.room_rank_title_first);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        resetAndRefresh(this.roomInfo.getUserId());
    }

    @Override
    protected void bindActionButton() {
        super.bindActionButton();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.logDoTaskMsgIn("RoomAlterRankPop", "onPageSelected:" + i);
                // The button shows only on the audience page, and only when the anchor is live,
                // isRoomSourceAllowed() holds, isShowing is false, roomInfo is set and the room's
                // user id differs from the logged-in user's; any failed check hides it. With three
                // pages, only i == 2 can show it.
                if (i == pageViews.size() - 1 && anchorLive && isRoomSourceAllowed() && !isShowing && roomInfo != null && roomInfo.getUserId() != MeshowSetting.getInstance().getUserId()) {
                    actionButton.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setVisibility(View.GONE);
                }

                // With the flag set, page 0 gets the first title, page 1 the second and the last
                // page hides the bar; without it the only page is the audience page, so the bar
                // stays hidden.
                if (Global.featureEnabled) {
                    if (i == pageViews.size() - 1) {
                        titleLayout.setVisibility(View.GONE);
                    } else {
                        titleLayout.setVisibility(View.VISIBLE);
                        if (i == 0) {
                            titleText.setText(R.string.room_rank_title_first);
                        } else {
                            titleText.setText(R.string.room_rank_title_second);
                        }
                    }
                } else {
                    titleLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void setListEnabled(boolean enable) {
        if (null != secondAdapter) {
            secondAdapter.setShowAllValues(enable);
        }

        if (null != firstAdapter) {
            firstAdapter.setShowAllValues(enable);
        }
    }

    public void setRankEnabled(boolean enabled) {
        rankEnabled = enabled;
        if (null != secondAdapter) {
            secondAdapter.setAlternateMode(enabled);
        }

        if (null != firstAdapter) {
            firstAdapter.setAlternateMode(enabled);
        }
    }
}
