/*
 * Shows a popup with two swipeable ranking pages, each driven by its own RoomSongRankControl. When
 * a control asks for data through its requestRank callback, requestPageRank submits a paged
 * request for rank type 1 or 2 and routes the result back to the control of the same type. The tab
 * indicator and the ViewPager keep each other in step, and selecting a page sets rankType and
 * calls refreshRank. refreshRank refreshes the active control and fetches the room owner's own
 * rank detail using userId and roomInfo. Those two fields come from setRoomInfo, so it should be
 * called before refreshRank.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.control.RoomSongRankControl;
import com.galmeto.meshow.room.sns.req.ActorSortLiveRankDetailReq;
import com.galmeto.meshow.room.sns.req.PageSortLiveRankReq;
import com.galmeto.meshow.room.struct.SongRankItemInfo;
import com.galmeto.meshow.room.struct.SongRankItemInfoData;
import com.galmeto.meshow.room.struct.SongRankList;
import com.galmeto.meshow.room.struct.SongRankListData;

import java.util.ArrayList;
import java.util.List;

public class RoomSongRankPop extends RoomPopableWithWindow {

    private Context context;

    private View rootView;

    private ImageView closeButton;

    private CommonBarIndicator indicator;

    private ViewPager viewPager;

    /**
     * Holds the two inflated page views, filled in the (Context, listener) constructor; index 0
     * belongs to rank type 1 and index 1 to rank type 2. The pager adapter reads this same list.
     */
    private List<View> pageViews;

    private MyPageAdapter pageAdapter;

    private IRoomSongRankPopListener listener;

    //当前触摸的rankType 本地变量
    private int rankType = 1;

    /**
     * Drives page 0 (rank type 1); secondRankControl drives page 1 (rank type 2).
     */
    private RoomSongRankControl firstRankControl;

    private RoomSongRankControl secondRankControl;

    private RoomInfo roomInfo;

    /**
     * Copied from roomInfo in setRoomInfo and sent with every detail request; it stays 0 until a
     * non-null RoomInfo is set.
     */
    private long userId;

    /**
     * Requests this userId's entry for the given rank type and hands data.data, which may itself
     * be null, to the matching control together with roomInfo. Rank values other than 1 or 2 are
     * ignored, and a failed or empty response leaves the control unchanged.
     */
    private void requestActorRankDetail(int rank) {
        HttpTaskManager.getInstance().submit(new ActorSortLiveRankDetailReq(context, userId, rank, new IHttpCallback<ObjectValueParser<SongRankItemInfoData>>() {
            @Override
            public void onResult(ObjectValueParser<SongRankItemInfoData> result) throws Exception {
                if (result.isSuccess()) {
                    SongRankItemInfoData data = result.getValue();
                    if (data != null) {
                        SongRankItemInfo myRank = data.data;
                        if (rank == 1) {
                            firstRankControl.setSelfRank(myRank, roomInfo);
                        } else if (rank == 2) {
                            secondRankControl.setSelfRank(myRank, roomInfo);
                        }
                    }
                }
            }
        }));
    }

    /**
     * Called only from the controls' requestRank callbacks, with the control's own rank type. A
     * successful response with a list sends its items to updateRankList and then updateVisibility.
     */
    private void requestPageRank(int rank, int pageIndex, int pageSize) {
        HttpTaskManager.getInstance().submit(new PageSortLiveRankReq(context, pageIndex, pageSize, rank, new IHttpCallback<ObjectValueParser<SongRankListData>>() {
            @Override
            public void onResult(ObjectValueParser<SongRankListData> result) throws Exception {
                if (result.isSuccess()) {
                    SongRankListData data = result.getValue();
                    if (data != null) {
                        SongRankList rankList = data.data;
                        if (rankList != null) {
                            ArrayList<SongRankItemInfo> items = rankList.items;
                            if (rank == 1) {
                                firstRankControl.updateRankList(items);
                                firstRankControl.updateVisibility(items);
                            } else if (rank == 2) {
                                secondRankControl.updateRankList(items);
                                secondRankControl.updateVisibility(items);
                            }
                            // Returning here keeps the success path from also reaching the
                            // null-visibility fallback below.
                            return;
                        }
                    }
                }
                // Reached on a failed result, a null value or a null list, so the control can show
                // its empty state with null items.
                if (rank == 1) {
                    firstRankControl.updateVisibility(null);
                } else if (rank == 2) {
                    secondRankControl.updateVisibility(null);
                }
            }
        }));
    }

    /**
     * Must run after pageViews and both controls exist, because the adapter reads pageViews and
     * onPageSelected calls refreshRank, which uses the controls.
     */
    private void initViews() {

        closeButton = rootView.findViewById(R.id.song_rank_close);
        closeButton.setOnClickListener(v->{
            onCloseClick(v);
        });

        //Tab
        indicator = rootView.findViewById(R.id.song_rank_indicator);
        indicator.setTitles(context.getString(R.string.song_rank_tab_first), context.getString(R.string.song_rank_tab_second));
        indicator.setTitleSize(16);
        indicator.setTextColors(ContextCompat.getColor(context, R.color.song_rank_tab_text_first), ContextCompat.getColor(context, R.color.song_rank_tab_text_second));
        indicator.setIndicatorWidth(Util.dp2px(10));
        indicator.setIndicatorBg(R.drawable.song_rank_indicator_bg);

        // A tab click moves the pager, and the pager's onPageSelected then updates the indicator
        // and rankType, so both input paths end in the same state.
        indicator.setTabClickCallBack(this::selectTab);

        //ViewPager
        viewPager = rootView.findViewById(R.id.song_rank_pager);
        pageAdapter = new MyPageAdapter();
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator != null) {
                    indicator.onScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.selectTab(position);
                }

                // Maps page 0 to rank type 1 and page 1 to rank type 2; any other position keeps
                // the previous rankType before refreshing.
                if (position == 0) {
                    rankType = 1;
                } else if (position == 1) {
                    rankType = 2;
                }
                refreshRank();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //设置初始和rankType
        indicator.selectTab(0);
        // No data is loaded here; the caller's refreshRank call performs the first load, using
        // rank type 1.
        rankType = 1;

    }

    /**
     * Dismisses the window if there is one, and notifies the listener in either case.
     */
    private void onCloseClick(View view) {
        if (getPopWindow() != null) {
            getPopWindow().dismiss();
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private void selectTab(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Only stores the root view. The (Context, listener) constructor chains through this one and
     * then sets context, listener, pages and controls.
     */
    public RoomSongRankPop(View view) {
        view.setFocusableInTouchMode(true);
        rootView = view;
    }

    /**
     * Together with the overrides below this configures the window: full width, content height, no
     * background drawable and the standard popup animation.
     */
    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getAnimStyle() {
        return R.style.RoomPopAnimation;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    /**
     * The order matters: the root is inflated first, the pages and controls are built next, and
     * initViews runs last because it needs both.
     */
    public RoomSongRankPop(Context context, IRoomSongRankPopListener listener) {
        this(LayoutInflater.from(context).inflate(R.layout.room_song_rank_pop, null));
        this.context = context;
        this.listener = listener;

        pageViews = new ArrayList<>();
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.room_song_rank_page, null));
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.room_song_rank_page, null));

        // The first control is created with true and the second with false. Both forward user
        // clicks to the outer listener, and each binds requestRank to its own rank type.
        firstRankControl = new RoomSongRankControl(context, pageViews.get(0), true, new RoomSongRankControl.IRoomSongRankControlListen() {
            @Override
            public void onUserClick(long tuId) {
                if (listener != null) {
                    listener.onUserClick(tuId);
                }
            }

            @Override
            public void requestRank(int pageIndex, int pageSize) {
                requestPageRank(1, pageIndex, pageSize);
            }
        });
        secondRankControl = new RoomSongRankControl(context, pageViews.get(1), false, new RoomSongRankControl.IRoomSongRankControlListen() {
            @Override
            public void onUserClick(long tuId) {
                if (listener != null) {
                    listener.onUserClick(tuId);
                }
            }

            @Override
            public void requestRank(int pageIndex, int pageSize) {
                requestPageRank(2, pageIndex, pageSize);
            }
        });

        initViews();
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    /**
     * A null argument clears roomInfo but leaves the previous userId in place.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (roomInfo != null) {
            userId = roomInfo.getUserId();
        }
    }

    /**
     * Refreshes only the page for the current rankType and asks for the owner's detail of that
     * same type. List pages arrive through requestPageRank when that control calls requestRank.
     */
    public void refreshRank() {
        if (rankType == 1) {
            firstRankControl.refresh();
            requestActorRankDetail(1);
        } else if (rankType == 2) {
            secondRankControl.refresh();
            requestActorRankDetail(2);
        }
    }

    /**
     * onUserClick receives the id from either page's control; onDismiss follows a close-button
     * tap.
     */
    public interface IRoomSongRankPopListener {
        void onUserClick(long tuId);

        void onDismiss();
    }

    /** 点唱榜的 Adapter */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count follows pageViews and is 0 until the constructor fills the list.
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the cached view; instantiateItem re-adds the same instance, so a page
            // keeps its state across swipes.
            container.removeView(pageViews.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Works because instantiateItem returns the page view itself as the key object.
            return view == object;
        }
    }
}
