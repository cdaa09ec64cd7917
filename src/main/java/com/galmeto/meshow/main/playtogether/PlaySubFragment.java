/*
 * Shows a two-column grid of rooms for one category, fetched 20 at a time through the presenter,
 * which answers through the PlaySubView callbacks showRoomList, showLoadError, showSeasonInfo and
 * showUserRank. Setup in onActivityCreated runs in a fixed order: views and adapter first, then
 * listeners, then the Bundle arguments, then the first page request. pageOffset is shared by the
 * load methods and showRoomList and decides whether a response replaces or extends the list. When
 * a header image URL is passed, scrolling fades the title bar in; data type 6 adds season info
 * polled every minute, a rank link and a go-live button.
 */
package com.galmeto.meshow.main.playtogether;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.room.pkrank.PKRankActivity;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.playtogether.adapter.PlaySubAdapter;
import com.galmeto.meshow.main.playtogether.presenter.PlaySubPresenter;
import com.galmeto.meshow.main.playtogether.view.PlaySubView;
import com.galmeto.meshow.struct.PlayTogetherBean;

public class PlaySubFragment extends BaseHallFragment<PlaySubView, PlaySubPresenter> implements PlaySubView {

    private ImageView backButton;
    private ImageView rankIcon;
    private ImageView backgroundImage;
    private TextView titleText;
    private TextView rankText;
    private TextView singleText;
    private TextView matchText;
    private LinearLayout playLayout;
    private AnimProgressBar loadingProgress;

    private IRecyclerView recyclerView;
    private PlaySubAdapter adapter;
    private GridLayoutManager layoutManager;

    private Handler handler;
    private ApplyLiveHelper applyLiveHelper;

    private String title;
    private String postData;
    private int cataId;
    private int dataType;
    /**
     * Vertical scroll distance summed from onScrolled deltas, counted only while the list has
     * rooms and a header image is set; it drives the title fade.
     */
    private int scrollY;
    /**
     * Scroll distance in pixels, 160dp, at which the title becomes fully opaque.
     */
    private int scrollThreshold;
    /**
     * Stays true until showRoomList finds at least one room in the adapter; gates the title fade
     * and the item spacing.
     */
    private boolean isListEmpty = true;
    /**
     * Lets showSeasonInfo request the ladder record only once after onActivityCreated.
     */
    private boolean firstLoad = true;
    /**
     * Rooms received since the last reset to zero; it is the start offset of the next request, and
     * zero tells showRoomList to replace rather than append.
     */
    private int pageOffset = 0;

    /**
     * The Bundle is read for data_post, data_cataid, data_title and data_type in initViews and
     * readArguments.
     */
    public static PlaySubFragment newInstance(Bundle args){
        PlaySubFragment fragment = new PlaySubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.kk_fragment_hall_info;
    }

    @Override
    public void onCataSelected(PlayTogetherBean.CataListBean cata) {

    }

    /**
     * Resetting pageOffset before the request makes showRoomList replace the adapter contents
     * instead of appending to them.
     */
    private void loadFirstPage() {
        pageOffset = 0;
        presenter.loadColumnData(dataType, cataId, pageOffset, 20);
    }

    /**
     * Requests the next 20 rooms starting at pageOffset, which showRoomList has already advanced
     * past the rooms it received.
     */
    private void loadNextPage() {
        presenter.loadColumnData(dataType, cataId, pageOffset, 20);
    }

    /**
     * Only data type 6 has season info; its success callback schedules this method again 60
     * seconds later.
     */
    private void refreshSeason() {
        if (dataType == 6) {
            presenter.loadSeasonInfo();
        }
    }

    private void requestSeasonOnce() {
        if (firstLoad) {
            presenter.loadLadderRecord();
            firstLoad = false;
        }
    }

    /**
     * On success it asks for the ladder record the first time, shows the rank text, hands the
     * season to the adapter and, while the season has not ended, schedules another refreshSeason
     * in 60 seconds, so polling stops once an ended season is reported. On failure it hides the
     * rank text and drops every pending callback on the handler, which also ends the polling.
     */
    @Override
    public void showSeasonInfo(boolean isSuccess, CurrentSeasonInfo seasonInfo) {
        if (isSuccess) {
            requestSeasonOnce();

            if (seasonInfo != null) {
                if (rankText != null) {
                    rankText.setVisibility(View.VISIBLE);
                }

                if (adapter != null) {
                    adapter.setSeasonInfo(seasonInfo);
                }

                if (handler != null && !seasonInfo.isSeasonEnd()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshSeason();
                        }
                    }, 60000L);
                }
            }
        } else {
            if (rankText != null) {
                rankText.setVisibility(View.GONE);
            }

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * A null result is ignored, leaving any earlier rank info in the adapter.
     */
    @Override
    public void showUserRank(UserRankMatchInfo userRankMatchInfo) {
        if (userRankMatchInfo != null) {
            if (adapter != null) {
                adapter.setRankInfo(userRankMatchInfo);
            }
        }
    }

    private void hideRankIcon() {
        rankIcon.setVisibility(View.GONE);
    }

    /**
     * Only data type 6 shows the bottom play layout, with the match button visible and the single
     * button hidden; a match click runs the canEnterLive checks before starting the go-live flow.
     */
    private void updatePlayLayout() {
        if (dataType != 6) {
            playLayout.setVisibility(View.GONE);
        } else {
            playLayout.setVisibility(View.VISIBLE);
            singleText.setVisibility(View.GONE);
            matchText.setVisibility(View.VISIBLE);

            matchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canEnterLive()) {
                        applyLive(8);
                    }
                }
            });
        }
    }

    /**
     * Values below 0.08 snap to 0 so a nearly faded bar is fully hidden. Only an alpha of exactly
     * 0 after that snap picks the white back button, top rank icon and white rank text for drawing
     * over the header image; any larger value picks the dark set. For example 0.05 becomes 0 and
     * gets the white set, while 0.3 gets the dark set.
     */
    private void setTitleAlpha(float alpha) {
        if (alpha < 0.08) {
            alpha = 0;
        }

        // Worked example: an alpha of 0.5 stays 0.5 here, and that value is passed to both
        // views.
        float realAlpha = alpha;

        Log.logDoTaskMsgIn("PlaySubFragment", "alpha = " + realAlpha);
        backgroundImage.setAlpha(realAlpha);
        titleText.setAlpha(realAlpha);

        if (alpha > 0.9) {
            alpha = 1;
        }

        if (alpha == 0) {
            backButton.setImageResource(R.drawable.title_left_white_selector);
            rankIcon.setImageResource(R.drawable.kk_hall_info_rank_top_btn);
            rankText.setTextColor(ContextCompat.getColor(getContext(), R.color.kk_ffffff));
        } else {
            backButton.setImageResource(R.drawable.title_left_nevigation_selector);
            rankIcon.setImageResource(R.drawable.kk_hall_info_rank_bottom_btn);
            rankText.setTextColor(ContextCompat.getColor(getContext(), R.color.kk_333333));
        }
    }

    /**
     * Does nothing unless applyLiveHelper exists, which initViews creates only for data type 6;
     * the listener logs one page event when the flow starts and another when it is ready.
     */
    private void applyLive(int type) {
        if (applyLiveHelper != null) {
            applyLiveHelper.goLive(getActivity(), new ApplyLiveHelper.GotoLiveListener() {
                @Override
                public void onStart() {
                    MeshowUtilActionEvent.insertNormalPage(getContext(), "42", "4213");
                }

                @Override
                public void onReady() {
                    MeshowUtilActionEvent.insertNormalPage(getContext(), "42", "4212");
                }
            }, false, false, false);
        }
    }

    /**
     * initViews must run first because readArguments writes into the adapter and views it creates,
     * and reloadList needs the dataType and cataId set by readArguments. firstLoad is set true
     * before refreshSeason so the next successful season callback fetches the ladder record once.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        handler = new Handler();

        // With a 3x screen density this is 480 pixels.
        scrollThreshold = Util.dpToPx(getContext(), 160f);

        initViews();
        bindActions();
        readArguments();
        reloadList();

        firstLoad = true;

        refreshSeason();
    }

    /**
     * Missing keys fall back to an empty header URL and title, category 26 and data type 0.
     */
    private void readArguments() {
        Bundle args = getArguments();
        postData = args.getString("data_post", "");
        cataId = args.getInt("data_cataid", 26);
        title = args.getString("data_title", "");
        dataType = args.getInt("data_type", 0);

        titleText.setText(title);

        adapter.setHeaderImageUrl(postData);
        adapter.setListMode(dataType, cataId);

        hideRankIcon();

        // With a header image the title starts transparent over it; without one the title is
        // opaque and the list is laid out between the top bar and the play layout.
        if (!TextUtils.isEmpty(postData)) {
            setTitleAlpha(0f);
        } else {
            setTitleAlpha(1f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.rl_top_bar);
            params.addRule(RelativeLayout.ABOVE, R.id.ll_play_layout);
            recyclerView.setLayoutParams(params);
        }

        updatePlayLayout();
    }

    /**
     * Builds the two-column grid with a pull-to-refresh header; load-more starts disabled and
     * showRoomList turns it on only after a full page.
     */
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.rv_list);
        adapter = new PlaySubAdapter(getContext());
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setIAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);

        backButton = rootView.findViewById(R.id.iv_back);
        backgroundImage = rootView.findViewById(R.id.iv_background);
        titleText = rootView.findViewById(R.id.tv_text);
        rankIcon = rootView.findViewById(R.id.iv_rank);
        rankText = rootView.findViewById(R.id.tv_rank);
        singleText = rootView.findViewById(R.id.tv_single);
        matchText = rootView.findViewById(R.id.tv_match);
        playLayout = rootView.findViewById(R.id.ll_play_layout);
        loadingProgress = rootView.findViewById(R.id.loading_progress);

        KKRefreshHeaderView header = new KKRefreshHeaderView(getContext());
        header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPx2(80.0F)));
        recyclerView.setRefreshHeaderView(header);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(false);

        // dataType is read here, ahead of readArguments, so the go-live helper is created only for
        // type 6.
        dataType = getArguments().getInt("data_type", 0);

        if (dataType == 6) {
            applyLiveHelper = ApplyLiveHelper.getInstance();
        }
    }

    private void bindActions() {
        // The cast requires the fragment's context to be an Activity; type 6 logs an event before
        // closing it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataType == 6) {
                    MeshowUtilActionEvent.postSimple("437", "43701");
                }
                ((Activity) getContext()).finish();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The fade applies only with a header image and at least one room. Example: with a
                // 480-pixel threshold, a summed scroll of 240 gives alpha 0.5 and anything past
                // 480 keeps the title at 1; scrolling back up subtracts because dy is negative.
                if (!isListEmpty && !TextUtils.isEmpty(postData)) {
                    scrollY += dy;

                    if (scrollY <= scrollThreshold) {
                        float alpha = (float) scrollY / scrollThreshold;
                        setTitleAlpha(alpha);
                    } else {
                        setTitleAlpha(1f);
                    }
                }
            }
        });

        rankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type 6 opens the PK rank screen and logs the click.
                if (dataType == 6) {
                    Intent intent = new Intent(getContext(), PKRankActivity.class);
                    startActivity(intent);
                    MeshowUtilActionEvent.postSimple("437", "43702");
                }
            }
        });

        setupListeners();
    }

    private void setupListeners() {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions from lastPosition on and the leading ones (0 to 3 with a header image,
                // 0 and 1 without) span both columns; those between take one column each, giving
                // two rooms per row. Example: with 10 items and a header image, lastPosition is
                // 12, so positions 4 to 11 are half width. With no rooms every position spans both
                // columns.
                int lastPosition = adapter.getItemCount() + 2;
                if (adapter.getRoomCount() > 0) {
                    if (!TextUtils.isEmpty(postData)) {
                        if (position > 3 && position < lastPosition) {
                            return 1;
                        }
                    } else {
                        if (position > 1 && position < lastPosition) {
                            return 1;
                        }
                    }
                }

                return layoutManager.getSpanCount();
            }
        });
        
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // getChildLayoutPosition gives -1 for a view without a layout position, which the
                // branch without a header image skips.
                int position = parent.getChildLayoutPosition(view);

                // A 5dp inset on each side is added only while rooms exist: past position 2 with a
                // header image, or at every valid position without one.
                if (!isListEmpty) {
                    if (!TextUtils.isEmpty(postData)) {
                        if (position > 2) {
                            outRect.left = Util.dpToPx2(5.0F);
                            outRect.right = Util.dpToPx2(5.0F);
                        }
                    } else {
                        if (position < 0) {
                            return;
                        }

                        outRect.left = Util.dpToPx2(5.0F);
                        outRect.right = Util.dpToPx2(5.0F);
                    }
                }
            }
        });

        // Retry and pull-to-refresh both restart from the first page, while load-more continues
        // from pageOffset.
        loadingProgress.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    /**
     * Shows the loading indicator in place of the hidden list until showRoomList or showLoadError
     * responds, then requests the first page.
     */
    private void reloadList() {
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.showLoading();
        recyclerView.setVisibility(View.GONE);
        pageOffset = 0;
        presenter.loadColumnData(dataType, cataId, pageOffset, 20);
    }
    
    @Override
    public PlaySubPresenter createPresenter() {
        return new PlaySubPresenter(getContext());
    }

    /**
     * Checks run in order and stop at the first failure: no network fails silently, a visitor is
     * sent to openRoomDefault, stealth mode shows a toast and an account needing a phone binding
     * gets a dialog; only an account passing all four may go live.
     */
    public boolean canEnterLive() {
        if (Util.getNetworkType2(getContext()) == 0) {
            return false;
        }

        if (CommonSetting.getInstance().isVisitor()) {
            Util.openRoomDefault(getContext());
            return false;
        }

        if (MeshowSetting.getInstance().isStealth()) {
            Util.showToastById(R.string.kk_stealth_toast);
            return false;
        }

        if (Util.needsPhoneBind()) {
            Util.showForgotPasswordDialog(getContext(), R.string.kk_chat_check_phone_hint);
            return false;
        }

        return true;
    }

    /**
     * Replaces the list when pageOffset is zero and appends otherwise, then advances pageOffset by
     * the rooms received. Load-more stays on only after a full page of 20: a first page of 20
     * gives offset 20 and the loading footer, a next page of 7 gives offset 27 and the no-more
     * footer. An empty first page disables load-more without that footer, since the offset stays
     * 0.
     */
    @Override
    public void showRoomList(RoomParser roomInfo) {
        recyclerView.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        loadingProgress.hideAll();

        if (pageOffset > 0) {
            adapter.appendRooms(roomInfo.getRoomNodes());
        } else {
            adapter.replaceRooms(roomInfo.getRoomNodes());
        }

        pageOffset += roomInfo.getRoomNodes().size();

        if (roomInfo.getRoomNodes().size() <= 0) {
            recyclerView.setLoadMoreEnabled(false);
            if (pageOffset > 0) {
                recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
            }
        } else if (roomInfo.getRoomNodes().size() < 20) {
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
        } else {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.kk_play_loadmore);
        }

        // Recomputed from the adapter so the scroll fade and item spacing follow the current
        // contents.
        isListEmpty = adapter.getRoomCount() > 0 ? false : true;
    }

    /**
     * Swaps the hidden list for the retry view, whose click restarts from the first page.
     */
    @Override
    public void showLoadError(long error) {
        recyclerView.setRefreshing(false);
        loadingProgress.setRetryView(R.string.kk_load_failed);
        loadingProgress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Clears the rooms, destroys the shared helper instance if this fragment obtained it, and
     * removes every pending callback so the 60-second season refresh cannot run after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adapter != null) {
            adapter.clearRooms();
        }

        if (applyLiveHelper != null) {
            ApplyLiveHelper.destroyInstance();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Pausing stops the helper's status check, which onResume restarts by refreshing the apply
     * status.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (applyLiveHelper != null) {
            applyLiveHelper.stopStatusCheck();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (applyLiveHelper != null) {
            applyLiveHelper.refreshApplyStatus(getActivity());
        }
    }
}
