/*
 * Shows one user's news list in a pull-to-refresh list, loading pages through HttpTaskManager and
 * rendering them with a DynamicTypeAdapter. onCreate registers the activity with HttpMessageDump,
 * builds the views, resolves the user id, then loads the first page. Pull release, the retry
 * button and the adapter's load-more requests all end in loadNews. A first-page result replaces
 * the adapter data and toggles between the list and the retry view, while later pages are
 * appended. Results broadcast to onResult edit news, comments and follow state in the adapter
 * until onDestroy removes the registration.
 */
package com.galmeto.meshow.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.UserDynamicListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserNewsListReq;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.adapter.DynamicTypeAdapter;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.widget.AddCommentPop;
import com.galmeto.meshow.widget.AddCommentView;
import com.galmeto.meshow.widget.DynamicContentCommentView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the raw IHttpCallback so it can be registered with HttpMessageDump and receive
 * parsers from requests made elsewhere.
 */
public class MyDynamicActivity extends BaseActivity implements IHttpCallback{
    private PullToRefresh refreshLayout;
    private AddCommentPop commentPop;
    private ListView listView;
    private DynamicTypeAdapter adapter;
    private AnimProgressBar loadingProgress;
    private View anchorView;
    /**
     * Holds the wrapped items from the latest page response. It is reset to null at the start of
     * every response, so it never holds more than one page.
     */
    private List<DynamicItemT> newsItems;

    /**
     * Zero means no id was passed. onCreate then replaces it with the current user's id before the
     * first request is sent.
     */
    private long userId = 0;

    // key of the HttpMessageDump callback registration
    private String dumpKey = null;


    /**
     * Wires listeners only. No request is sent here, so onCreate can still set userId after this
     * call and before loading.
     */
    private void initViews(){
        initTitleBar(getResources().getString(R.string.kk_dynamic_list), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the base back handling directly, which skips this class's onBackPressed
                // override. Only the title-bar page event is logged, not the one in the override.
                MyDynamicActivity.super.onBackPressed();
                MeshowUtilActionEvent.insertNormalPage(MyDynamicActivity.this, "121", "98");
            }
        }, null);

        anchorView = findViewById(R.id.anchor);
        refreshLayout = findViewById(R.id.refresh_root);
        refreshLayout.setUpdateHandle(new PullToRefresh.UpdateHandle(){

            @Override
            public void onStart() {

            }

            @Override
            public void onRefresh() {

            }

            // Only releasing the pull starts a reload. Start and in-progress pull callbacks do
            // nothing.
            @Override
            public void onRelease() {
                reloadFirstPage();
            }
        });

        listView = findViewById(R.id.hot_dyna_listview);
        loadingProgress = findViewById(R.id.loading_progress);
        loadingProgress.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the list and shows the spinner before reloading. The result then calls
                // showContent or showLoadFailed to leave that state.
                listView.setVisibility(View.GONE);
                loadingProgress.showLoading();
                reloadFirstPage();
            }
        });

        adapter = new DynamicTypeAdapter(this, listView) {
            @Override
            protected int getPageType() {
                return 3;
            }
        };
        listView.setAdapter(adapter);

        adapter.setLoadMoreListener(new LoadMoreAdapter.ILoadMoreListener() {
            @Override
            public void onLoadMore(int pageIndex, int pageSize) {
                // The adapter supplies the paging values, and append is true so the page is added
                // after the existing items.
                loadNews(pageIndex, pageSize, true);
            }
        });

        adapter.setAddCommentListener(new DynamicContentCommentView.IAddCommentListener() {
            @Override
            public void onAddComment(final DynamicContentCommentView view, final UserNews news) {
                // The popup is built once, with the first news item, and then reused. Each tap
                // calls setUserNews so the popup targets the news that was tapped.
                if (commentPop == null) {
                    commentPop = new AddCommentPop(MyDynamicActivity.this, anchorView, news);
                }

                commentPop.setUserNews(news);
                // The callback is replaced on every tap so it captures the comment view of the
                // current row, not the row from the first tap.
                commentPop.setCommentCallBack(new AddCommentView.ICommentCallBack() {
                    @Override
                    public void onCommentAdded(NewsComment comment) {
                        view.addCommentToTop(comment, false);
                        commentPop.dismiss();
                    }

                    @Override
                    public void onCommentDuplicate(NewsComment comment) {
                        commentPop.showDuplicateDialog(comment, view);
                    }
                });
                commentPop.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * Shared success path for first-page loads. It hides the loading or retry view, shows the list
     * and ends any pull-to-refresh in progress.
     */
    private void showContent(){
        loadingProgress.hideAll();
        listView.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh(getString(R.string.last_update, ""));
    }

    /**
     * Wraps each UserNews in a DynamicItemT and hands the list to the adapter. In append mode the
     * items are passed even when the result code is non-zero, in which case newsItems is null. In
     * replace mode a non-zero code shows the retry view. A zero code with a null news list shows
     * the list but leaves the adapter data unchanged.
     */
    public void loadNews(int start, int pageCount, boolean append) {
        HttpTaskManager.getInstance().submit(
                new GetUserNewsListReq(this, userId, start, pageCount,
                        new IHttpCallback<UserDynamicListParser>() {

                            @Override
                            public void onResult(UserDynamicListParser object) {
                                long result = object.getResultCode();
                                newsItems = null;
                                if (result == 0) {
                                    List<UserNews> newsList = object.getNewsList();
                                    if (newsList != null) {
                                        newsItems = new ArrayList<>();
                                        for (UserNews news : newsList) {
                                            DynamicItemT item = new DynamicItemT(news, 0);
                                            newsItems.add(item);
                                        }
                                    }
                                }
                                if (append) {
                                    adapter.appendItems(newsItems);
                                } else {
                                    if (result == 0) {
                                        showContent();
                                        // The server total is passed along with the first page,
                                        // presumably so the adapter can tell when paging is
                                        // finished.
                                        int total = object.getCountTotal();

                                        if (newsItems != null) {
                                            adapter.setData(newsItems, total);
                                        }
                                    } else {
                                        showLoadFailed();
                                    }
                                }
                            }
                        }));

    }

    /**
     * Replaces the spinner with a retry view, hides the list and ends the pull-to-refresh. The
     * retry button's listener from initViews then restarts the load.
     */
    public void showLoadFailed() {
        loadingProgress.setRetryView(R.string.kk_load_failed);
        listView.setVisibility(View.GONE);
        refreshLayout.finishRefresh(getString(R.string.last_update, ""));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MeshowUtilActionEvent.insertNormalPage(MyDynamicActivity.this, "121", "97");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_my_dynamic_layout);

        // Registering before initViews means a broadcast can arrive while adapter is still null,
        // which is why onResult null-checks adapter in every branch.
        dumpKey = HttpMessageDump.getInstance().addCallback(this);
        initViews();

        Intent intent = getIntent();
        userId = intent.getLongExtra("user_id", 0);
        // Example: a launch without the "user_id" extra reads 0 and falls back to the id from
        // CommonSetting.
        if (userId == 0) {
            userId = CommonSetting.getInstance().getUserId();
        }
        // Must come after userId is resolved, because loadNews reads the field when it builds the
        // request.
        reloadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the key after unregistering prevents a second unregister with the same key.
        if (dumpKey != null) {
            HttpMessageDump.getInstance().unregister(dumpKey);
            dumpKey = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MeshowUtilActionEvent.insertNormalPage(MyDynamicActivity.this, "121", "99");
    }

    @Override
    public void onResult(Parser parser) {
        if ((parser.getMode() == 20006003) && parser.isSuccess()) {
            // The "newsId" extra is cast to Long and unboxed, so it must be present for this mode.
            long newsId = (Long) parser.getExtra("newsId");
            if (adapter != null) {
                adapter.removeNews(newsId);
            }
        } else if (parser.getMode() == -65518) {
            if (parser instanceof AppMsgParser) {
                UserNewsComment comment = (UserNewsComment) ((AppMsgParser)parser).getData();
                if (comment != null) {
                    if (adapter != null) {
                        adapter.addComment(comment);
                    }
                }
            }
        } else if (parser.getMode() == -65519) {
            if (parser instanceof AppMsgParser) {
                UserNewsComment comment = (UserNewsComment) ((AppMsgParser)parser).getData();
                if (comment != null) {
                    if (adapter != null) {
                        adapter.updateComment(comment);
                    }
                }
            }
        } else if ((parser.getMode() == 20006006) && parser.isSuccess()) {
            NewsComment newsComment = null;
            // The instanceof test also rejects a missing extra, so the null check after it cannot
            // fail.
            if (parser.getExtra("NewsComment") instanceof NewsComment) {
                newsComment =  (NewsComment) parser.getExtra("NewsComment");
                if (newsComment != null) {
                    if (adapter != null) {
                        adapter.removeComment(newsComment);
                    }
                }
            }
        } else if ((parser.getMode() == 10003001) && parser.isSuccess()) {
            // The cast assumes this mode is produced only by a FollowParser. A follow id of zero
            // or less is ignored.
            long l = ((FollowParser) parser).getFollowId();
            if (l > 0) {
                if (adapter != null) {
                    adapter.notifyAttentionSuccess(l);
                }
            }
        } else if ((parser.getMode() == 10003002) && parser.isSuccess()) {
            long l = ((FollowParser) parser).getFollowId();
            if (l > 0) {
                if (adapter != null) {
                    adapter.cancelAttention(l);
                }
            }
        }
    }

    /**
     * Requests the first page, with offset 0 and page size 10, in replace mode. Pull-to-refresh,
     * retry and onCreate all call this.
     */
    public void reloadFirstPage() {
        loadNews(0, 10, false);
    }
}
