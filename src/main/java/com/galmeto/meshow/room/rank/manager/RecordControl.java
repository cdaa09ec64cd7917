/*
 * Shows two gift-record ranking tabs in a pager, each a RecyclerView with its own RecordAdapter,
 * plus a panel with the signed-in user's own rank. loadData requests the first page of both tabs.
 * Each response fills its tab's list and shares the image path prefix with both adapters; if its
 * tab is the visible one, it also fills the own-rank panel. Server tab index 1 maps to pager page
 * 0 and index 2 to page 1. currentPage, set when a page is selected, decides which stored response
 * drives the panel. Tapping a user in either list forwards that user id to the pop listener.
 */
package com.galmeto.meshow.room.rank.manager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.RoomGiftRecordInfo;
import com.galmeto.kkcommon.struct.UserGiftRecordInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.GiftRecordPop;
import com.galmeto.meshow.room.poplayout.adapter.RecordAdapter;
import com.galmeto.meshow.room.rank.RankIndicator;
import com.galmeto.meshow.room.sns.req.GetDynamicsListReq;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

public class RecordControl {

    private Context context;
    private View rootView;
    private RankIndicator indicator;
    private PageEnabledViewPager viewPager;
    private MyPageAdapter pageAdapter;
    /**
     * The two inflated page views, created once and reused by the pager adapter; index 0 is the
     * first tab, index 1 the second.
     */
    private List<View> pageViews;

    private RecyclerView recyclerPage1;
    private RecyclerView recyclerPage2;
    private TextView emptyTextPage1;
    private TextView emptyTextPage2;
    private RecordAdapter adapterPage1;
    private RecordAdapter adapterPage2;
    /**
     * Last successful response per tab, or null before one arrives; kept so that selecting a page
     * can redraw the own-rank panel without a new request.
     */
    private RoomGiftRecordInfo firstRecordInfo;
    private RoomGiftRecordInfo secondRecordInfo;
    /**
     * Pager position currently selected, 0 or 1; starts at 0 to match selectFirstTab.
     */
    private int currentPage = 0;
    private GiftRecordPop.IGiftRecordPopListener listener;
    /**
     * Image base path from the latest successful response of either tab; also prefixed to the
     * user's portraitUrl in updateMyRank.
     */
    private String pathPrefix;

    private RelativeLayout myRankLayout;     //显示本人信息布局

    private TextView rankText;
    private CircleImageView avatarImage;
    private TextView nickNameText;
    private TextView rankTipText;
    private TextView scoreText;
    /**
     * Id of the user whose records are requested; also handed to both adapters.
     */
    private long userId;

    public RecordControl(Context context, View view, long userId, GiftRecordPop.IGiftRecordPopListener listener) {
        this.context = context;
        this.rootView = view;
        this.listener = listener;
        this.userId = userId;
        // initPager uses the indicator and pager found by initViews, so this order is required.
        initViews();
        initPager();
    }

    /**
     * The indicator and pager are separate widgets, so both are set to page 0; the page listener
     * keeps them in step afterwards.
     */
    public void selectFirstTab() {
        indicator.setCurrentTab(0);
        viewPager.setCurrentItem(0);
    }

    public void initViews() {
        indicator = rootView.findViewById(R.id.rank_indicator);
        indicator.setTabTitles(context.getString(R.string.record_first_tab_title), context.getString(R.string.record_second_tab_title));
        viewPager = rootView.findViewById(R.id.rank_view_pager);
        pageViews = new ArrayList<>();
        // Both tabs use the same layout, inflated twice without a parent so the pager adapter can
        // attach them later.
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.gift_record_page, null));
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.gift_record_page, null));
        for (View page : pageViews) page.findViewById(R.id.rank_indicator).setVisibility(View.GONE); // an inner page is its list: the tabs are this page's
        recyclerPage1 = pageViews.get(0).findViewById(R.id.record_list);
        emptyTextPage1 = pageViews.get(0).findViewById(R.id.record_empty_text);
        recyclerPage2 = pageViews.get(1).findViewById(R.id.record_list);
        emptyTextPage2 = pageViews.get(1).findViewById(R.id.record_empty_text);
        emptyTextPage1.setText(R.string.record_empty_tip);
        emptyTextPage2.setText(R.string.record_empty_tip);
        // The empty tip stays visible until a first-page response brings a non-empty list.
        emptyTextPage1.setVisibility(View.VISIBLE);
        emptyTextPage2.setVisibility(View.VISIBLE);
        // The third argument is the server tab index, 1 or 2, the same index used in loadRecords.
        adapterPage1 = new RecordAdapter(context, userId, 1, this::onFirstPageUserClick);
        adapterPage2 = new RecordAdapter(context, userId, 2, this::onSecondPageUserClick);
        recyclerPage1.setLayoutManager(new LinearLayoutManager(context));
        recyclerPage1.setItemAnimator(new DefaultItemAnimator());
        recyclerPage1.setAdapter(adapterPage1);
        recyclerPage2.setLayoutManager(new LinearLayoutManager(context));
        recyclerPage2.setItemAnimator(new DefaultItemAnimator());
        recyclerPage2.setAdapter(adapterPage2);

        // The own-rank widgets live in the root view, outside the pages, so one panel serves both
        // tabs.
        myRankLayout = rootView.findViewById(R.id.my_rank_layout);
        rankText = rootView.findViewById(R.id.my_rank_text);
        avatarImage = rootView.findViewById(R.id.my_avatar);
        nickNameText = rootView.findViewById(R.id.my_nickname);
        rankTipText = rootView.findViewById(R.id.my_rank_tip);
        scoreText = rootView.findViewById(R.id.my_score);

        selectFirstTab();
    }

    /**
     * tabIndex is the server index (1 or 2), startIndex the offset and pageSize the row count; the
     * callback carries tabIndex and startIndex along so the response reaches the right page.
     */
    public void loadRecords(int tabIndex, int startIndex, int pageSize) {
        HttpTaskManager.getInstance().postRequest(new GetDynamicsListReq(context, tabIndex, userId, startIndex, pageSize,
                parser -> onRecordsResponse(tabIndex, startIndex, parser)));
    }

    /**
     * Failed responses are ignored, leaving earlier data in place.
     */
    private void onRecordsResponse(int tabIndex, int startIndex, ObjectValueParser<RoomGiftRecordInfo> parser) throws Exception {
        if (parser.isSuccess()) {
            if (parser.getValue() != null) {
                // Any successful response refreshes the shared prefix, so the last one to arrive
                // sets it for both adapters and the avatar.
                pathPrefix = parser.getValue().pathPrefix;
                if (adapterPage1 != null) {
                    adapterPage1.setImageBaseUrl(pathPrefix);
                }
                if (adapterPage2 != null) {
                    adapterPage2.setImageBaseUrl(pathPrefix);
                }
            }
            if (tabIndex == 1) {
                // Stored even when null, which clears this tab's earlier value.
                firstRecordInfo = parser.getValue();
                if (firstRecordInfo != null) {
                    // Only a response for offset 0 sets the empty tip and appends rows; for other
                    // offsets only the own-rank panel may change. For example, loadData's
                    // loadRecords(1, 0, 10) lands here, and a list of 10 rows hides the tip.
                    if (startIndex == 0) {
                        if (firstRecordInfo.rankList == null || firstRecordInfo.rankList.size() == 0) {
                            emptyTextPage1.setVisibility(View.VISIBLE);
                        } else {
                            emptyTextPage1.setVisibility(View.GONE);
                        }
                        adapterPage1.addRecords(firstRecordInfo.rankList);
                    }
                    // Tab index 1 is pager page 0, so the panel changes only while that page is
                    // shown; otherwise onPageSelected fills it later from the stored value.
                    if (currentPage == 0) {
                        updateMyRank(firstRecordInfo.myRank);
                    }
                }
            } else if (tabIndex == 2) {
                secondRecordInfo = parser.getValue();
                if (secondRecordInfo != null) {
                    if (startIndex == 0) {
                        if (secondRecordInfo.rankList == null || secondRecordInfo.rankList.size() == 0) {
                            emptyTextPage2.setVisibility(View.VISIBLE);
                        } else {
                            emptyTextPage2.setVisibility(View.GONE);
                        }
                        adapterPage2.addRecords(secondRecordInfo.rankList);
                    }
                    // Tab index 2 pairs with pager page 1.
                    if (currentPage == 1) {
                        updateMyRank(secondRecordInfo.myRank);
                    }
                }
            }
        }
    }

    /**
     * Tab-click target for the indicator; the pager's page listener then syncs the indicator and
     * the panel.
     */
    private void switchPage(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    public void initPager() {
        indicator.setTabClickCallBack(this::switchPage);
        viewPager.setPageEnabled(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator != null) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Set first, because updateMyRank reads currentPage to choose the tip.
                currentPage = position;
                if (indicator != null) {
                    indicator.setCurrentTab(position);
                }
                if (position == 0) {
                    // If this tab's response has not arrived yet, the panel keeps the other tab's
                    // data until onRecordsResponse fills it.
                    if (firstRecordInfo != null) {
                        updateMyRank(firstRecordInfo.myRank);
                    }
                    // Page 0 and page 1 report different analytics codes.
                    MeshowUtilActionEvent.postSimple("33", "3303");
                } else {
                    if (secondRecordInfo != null) {
                        updateMyRank(secondRecordInfo.myRank);
                    }
                    MeshowUtilActionEvent.postSimple("33", "3304");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pageAdapter = new MyPageAdapter();
        viewPager.setAdapter(pageAdapter);
    }

    /**
     * Hands out the two prebuilt views from pageViews instead of creating pages. A view removed in
     * destroyItem is added back unchanged in instantiateItem, so its list and adapter keep their
     * rows.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pageViews.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }
    /**
     * A null id or missing listener is ignored; the second-page handler does the same forwarding.
     */
    private void onFirstPageUserClick(Long userId) {
        if (userId != null && listener != null) {
            listener.onRecordResult(userId);
        }
    }

    private void onSecondPageUserClick(Long userId) {
        if (userId != null && listener != null) {
            listener.onRecordResult(userId);
        }
    }

    /**
     * 根据不同排行榜更新本人排名状态
     *
     */
    private void updateMyRank(UserGiftRecordInfo myRank) {
        // With no own-rank data, the panel shows '--', the locally stored nickname cut with limit
        // 8, and a score of 0. The tip is hidden on page 0 and shows the empty tip on page 1. Rank
        // color and avatar keep their previous state.
        if (myRank == null) {
            rankText.setText("--");
            nickNameText.setText(Util.truncateWithEllipsis(CommonSetting.getInstance().getNickName(), 8));
            if (currentPage == 0) {
                rankTipText.setVisibility(View.GONE);
            } else if (currentPage == 1) {
                rankTipText.setVisibility(View.VISIBLE);
                rankTipText.setText(context.getString(R.string.my_rank_empty_tip));
            }
            scoreText.setText("0" + context.getString(R.string.score_unit));
            return;
        }

        // Page 0 never shows a tip. Page 1 shows the room the user is in, or the empty tip when
        // not in a room with a score of 0.
        if (currentPage == 0) {
            rankTipText.setVisibility(View.GONE);
        } else if (currentPage == 1) {
            if (TextUtils.isEmpty(myRank.roomName)) {
                //不在直播间
                if (myRank.score == 0) {
                    //分数为0，显示提示
                    rankTipText.setVisibility(View.VISIBLE);
                    rankTipText.setText(context.getString(R.string.my_rank_empty_tip));
                } else {
                    //分数不为0，隐藏提示
                    rankTipText.setVisibility(View.GONE);
                }
            } else {
                //显示所在房间
                rankTipText.setVisibility(View.VISIBLE);
                rankTipText.setText(context.getString(R.string.my_rank_room_tip, myRank.roomName));
            }
        }

        rankText.setVisibility(View.VISIBLE);
        //排名处理
        if (myRank.score <= 0) {
            rankText.setText("--");
            rankText.setTextColor(Color.parseColor("#CFCFCF"));
        } else if (myRank.rank > 99) {
            rankText.setText("99+");
            rankText.setTextColor(Color.parseColor("#CFCFCF"));
        } else if (myRank.rank <= 0) {
            rankText.setText("--");
            rankText.setTextColor(Color.parseColor("#CFCFCF"));
        } else {
            // Ranks 1 to 3 each get their own color; ranks 4 to 99 share the color used for '--'
            // and '99+'.
            switch (myRank.rank) {
                case 1:
                    rankText.setTextColor(Color.parseColor("#FFD630"));
                    break;
                case 2:
                    rankText.setTextColor(Color.parseColor("#EAE7E7"));
                    break;
                case 3:
                    rankText.setTextColor(Color.parseColor("#AC8976"));
                    break;
                default:
                    rankText.setTextColor(Color.parseColor("#CFCFCF"));
                    break;
            }
            rankText.setText(String.valueOf(myRank.rank));
        }

        // The avatar URL is the shared prefix plus portraitUrl, requested at 45 dp converted to
        // pixels; if either part is empty, a placeholder chosen by gender is shown.
        if (!TextUtils.isEmpty(pathPrefix) && !TextUtils.isEmpty(myRank.portraitUrl)) {
            GlideUtil.loadImageSized(context, myRank.gender, Util.dpToPx2(45f), pathPrefix + myRank.portraitUrl, avatarImage);
        } else {
            avatarImage.setImageResource(ResourceUtil.getGenderPlaceholderRes(myRank.gender));
        }

        // An empty nickname keeps whatever text is already shown.
        if (!TextUtils.isEmpty(myRank.nickName)) {
            nickNameText.setText(Util.truncateWithEllipsis(myRank.nickName, 8));
        }

        // The score is formatted by Util.formatCountLocalized, then the unit string is appended.
        scoreText.setText(Util.formatCountLocalized(myRank.score) + context.getString(R.string.score_unit));
    }

    /**
     * Visitors get the panel hidden, but both tabs are still requested, each from offset 0 with 10
     * rows; the two responses may arrive in either order.
     */
    public void loadData() {
        if (CommonSetting.getInstance().isVisitor()) {
            myRankLayout.setVisibility(View.GONE);
        } else {
            myRankLayout.setVisibility(View.VISIBLE);
        }
       loadRecords(1, 0, 10);
       loadRecords(2, 0, 10);
    }
}
