/*
 * Shows one topic's page: a header built from the server's topic details, followed by a list of
 * posts with a join button for publishing under the topic. The topic arrives as the "key_data"
 * intent extra in onCreate before the inherited refresh runs. loadComments sends GetTopicPageReq
 * with a list type (0 for hot, 1 for new) and the topic's publishTime. On a refresh,
 * addTopicHeader first puts the header rows into the adapter and then updateComments adds the
 * posts. pageIndex holds the current list type and picks which saved scroll position is stored and
 * restored. Adapter video playback is paused, resumed and released with the activity's lifecycle.
 */
package com.galmeto.meshow.dynamic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.dynamic.adapter.ShortCommentAdapter;
import com.galmeto.meshow.dynamic.adapter.TopicAdapter;
import com.galmeto.meshow.room.sns.httpparser.TopicPageParser;
import com.galmeto.meshow.room.sns.req.GetTopicPageReq;
import com.galmeto.meshow.struct.NewsTopic;
import com.galmeto.meshow.util.widget.PublishDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题页
 */
public class TopicActivity extends BaseTopicCommentActivity {
    /**
     * Read from the "key_data" intent extra. Its title is replaced by a non-empty server title on
     * each header rebuild, and its publishTime is sent with every page request. While it is null,
     * loadComments and the join button do nothing.
     */
    private NewsTopic topic;
    private View joinButton;
    /**
     * Kept so a later tap on join can check whether the previous dialog still has recommended
     * topics, and so onDestroy can release it.
     */
    private PublishDialog publishDialog;

    /**
     * First visible positions saved when scrolling stops, one per list type: refreshScrollPosition
     * while pageIndex is 0 and loadMoreScrollPosition otherwise. Each response restores whichever
     * one matches pageIndex.
     */
    private int refreshScrollPosition;
    private int loadMoreScrollPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.kk_topic_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        joinButton = findViewById(R.id.join_topic);
        updateJoinButton();
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topic == null) {
                    return;
                }

                // Visitors are sent to login instead of publishing. Logged-in users go through
                // DynamicLimit first, which either lets the dialog open or shows the limit notice
                // over root_view.
                if (MeshowSetting.getInstance().isVisitor()) {
                    UserLogin.startLogin(TopicActivity.this);
                } else {
                    DynamicLimit.getInstance().checkLimit(new DynamicLimit.LimitCallback() {
                        @Override
                        public void onLimitSatisfied() {
                            // When the previous dialog still has recommended topics, no new dialog
                            // is opened. Otherwise a fresh one is built with a draft and the topic
                            // name preset.
                            if (publishDialog != null && publishDialog.hasRecommendedTopics()) {
                                return;
                            }
                            publishDialog = new PublishDialog(TopicActivity.this);
                            publishDialog.buildWithDraft(true).setTopicName(topic.title).show();
                            MeshowUtilActionEvent.insertNormalPage(TopicActivity.this, "85", "8504");
                        }

                        @Override
                        public void onLimitNeeded(DynamicLimit.Limit limitNeeded) {
                            DynamicLimit.getInstance().show(findViewById(R.id.root_view));
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the join button only when MeshowSetting reports an actor tag, giving the topic top
     * area a 50dp bottom margin while the button is visible and no margin when it is gone.
     * setLayoutParams is called again so the changed margin takes effect. Runs in initViews and
     * after every header rebuild.
     */
    void updateJoinButton() {
        View topTopicArea = findViewById(R.id.topic_top_area);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topTopicArea.getLayoutParams();
        if (MeshowSetting.getInstance().hasActorTag()) {
            joinButton.setVisibility(View.VISIBLE);
            params.setMargins(0, 0, 0, Util.dpToPx(this, 50.0F));
        } else {
            joinButton.setVisibility(View.GONE);
            params.setMargins(0, 0, 0, 0);
        }
        topTopicArea.setLayoutParams(params);
    }

    @Override
    protected ShortCommentAdapter.ISectionClickListener getSectionClickListener() {
        // The sort choice travels as loadComments' type argument: hot is 0 and new is 1. Both
        // start at offset 0 with 10 items and without loadMore, so each tap rebuilds the list
        // starting from its header.
        return new ShortCommentAdapter.ISectionClickListener() {
            @Override
            public void onMostHotClick() {
                pageIndex = 0;
                loadComments(pageIndex, 0, 10, false);
                MeshowUtilActionEvent.insertNormalPage(TopicActivity.this, "198", "19801");
            }

            @Override
            public void onMostNewClick() {
                loadComments(1, 0, 10, false);
                MeshowUtilActionEvent.insertNormalPage(TopicActivity.this, "198", "19802");
            }
        };
    }

    @Override
    protected ShortCommentAdapter createAdapter() {
        return new TopicAdapter(this, listView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MeshowUtilActionEvent.insertNormalPage(this, "85", "97");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int firstVisible;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is AbsListView.SCROLL_STATE_IDLE, so positions are saved and video play is
                // tried only once scrolling stops. Autoplay runs only on Wi-Fi and searches the
                // range 0 to firstVisible - 1.
                if (scrollState == 0) {
                    // Save scroll position by page
                    if (pageIndex == 0) {
                        refreshScrollPosition = view.getFirstVisiblePosition();
                    }
                    else {
                        loadMoreScrollPosition = view.getFirstVisiblePosition();
                    }
                    if (Util.isWifiConnected()) {
                        DynamicVideoPlayerManager.getInstance().playMostVisibleVideo(view, 0, firstVisible - 1, shortCommentAdapter.getPlayerListener());
                    }

                }
            }
            public void onScroll(AbsListView view, int fvi, int vic, int tic) {
                // firstVisible is set to the visible item count on every scroll callback.
                firstVisible = vic;
            }
        });

        // The topic must be read before refreshTitleBar and refresh, since the title bar and
        // loadComments both skip their work while it is null.
        topic = (NewsTopic)getIntent().getSerializableExtra("key_data");
        refreshTitleBar();
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is released only when it reports recommended topics; the adapter's player is
        // released whenever the adapter exists.
        if (publishDialog != null && publishDialog.hasRecommendedTopics()) {
            publishDialog.release();
        }
        if(shortCommentAdapter != null) {
            shortCommentAdapter.releasePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(shortCommentAdapter !=null){
            shortCommentAdapter.pausePlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shortCommentAdapter != null) {
            shortCommentAdapter.resumePlayback();
        }
        // Posts the topic's publishTime, or 0 when no topic was passed.
        MeshowUtilActionEvent.postParamList("85", "99", String.valueOf(topic != null ? topic.publishTime : 0L));
    }

    private void refreshTitleBar() {
        if (topic != null) {
            initTitleBar(Util.wrapWithHashes(topic.title), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the parent's onBackPressed directly, so the title bar's back logs "98"
                    // and not the "97" that system back logs.
                    TopicActivity.super.onBackPressed();
                    MeshowUtilActionEvent.insertNormalPage(TopicActivity.this, "85", "98");
                }
            }, null);
        }
    }

    @Override
    protected void loadComments(int type, int pageIdx, int pageSize, final boolean loadMore) {
        if (topic == null) {
            return;
        }
        // pageIndex stores the list type, not a page number. After choosing "most new", type 1
        // lands here, so later idle scrolls save into loadMoreScrollPosition and the response
        // restores that position.
        pageIndex = type;
        HttpTaskManager.getInstance().submit(new GetTopicPageReq(this, type, topic.publishTime, pageIdx, pageSize, new IHttpCallback<TopicPageParser>() {
            @Override
            public void onResult(TopicPageParser object) {
                // On success with a list, a refresh first rebuilds the header rows and then
                // updateComments adds one type-1 item per UserNews, so the posts follow the
                // header. With no list, handleLoadResult reports the load without data, and a
                // refresh still rebuilds the header.
                if (object.getResultCode() == 0) {
                    final List<UserNews> newsList = object.getNewsList();
                    if (newsList != null) {
                        if (!loadMore) { // refresh
                            addTopicHeader(object);
                        }
                        List<DynamicItemT> list = new ArrayList<>();
                        for (UserNews userNews : newsList) {
                            list.add(new DynamicItemT(userNews, 1));
                        }
                        updateComments(list, loadMore);
                        if (pageIndex == 0) {
                            listView.setSelection(refreshScrollPosition);
                        }
                        else {
                            listView.setSelection(loadMoreScrollPosition);
                        }
                    } else {
                        handleLoadResult(null, loadMore, false);
                        if (!loadMore) {
                            addTopicHeader(object);
                        }
                    }

                } else {
                    // On a non-zero result code, the comments are updated with null and, for a
                    // refresh, the join button is hidden. Only a later header rebuild through
                    // updateJoinButton can show it again.
                    updateComments(null, loadMore);
                    if (!loadMore) {
                        joinButton.setVisibility(View.GONE);
                    }
                }
            }
        }) {
            @Override
            public long[] getSilentCodes() {
                // Result codes 0 and 6070006 are returned as this request's silent codes.
                return new long[]{0L, 6070006L};
            }
        });
    }

    /**
     * Builds the two leading list rows. The first is a type-4 copy of the topic whose topicType
     * carries countTotal, linkUrl the introduction and imageUrl the image. The second is a type-0
     * row with no data. An empty server title keeps the current one, and the title bar and join
     * button are refreshed each time.
     */
    private void addTopicHeader(TopicPageParser object) {
        List<DynamicItemT> list = new ArrayList<>();
        if (!TextUtils.isEmpty(object.title)) {
            topic.title = object.title;
        }
        refreshTitleBar();
        NewsTopic topic1 = new NewsTopic();
        topic1.title = topic.title;
        topic1.publishTime = topic.publishTime;
        topic1.topicType = object.countTotal;
        topic1.linkUrl = object.introduction;
        topic1.imageUrl = object.imageUrl;
        list.add(new DynamicItemT(topic1, 4));
        list.add(new DynamicItemT(null, 0));
        shortCommentAdapter.setDataWithLimit(list, LoadMoreAdapter.NO_LIMIT, 0);
        updateJoinButton();
    }
}
