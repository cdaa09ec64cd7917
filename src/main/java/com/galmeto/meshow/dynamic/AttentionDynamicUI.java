/*
 * Renders the followed-news list and keeps it in sync. Data arrives two ways. onDataLoaded gets
 * paged results from the model through the page. onResult gets messages broadcast by
 * HttpMessageDump, registered in the constructor under dumpKey and unregistered in onRelease.
 * Depending on the message mode, it reloads, removes a news item or comment, adds or updates
 * comments, changes like state, or clears the list. initScrollListener, run from the constructor,
 * builds the views, the pull-to-refresh handler, the retry button and the adapter listeners. Until
 * setPage is called, every reload or load-more request is ignored.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.dynamic.adapter.DynamicAttentionNewAdapter;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.room.sns.httpparser.PraiseParser;
import com.galmeto.meshow.widget.AddCommentPop;
import com.galmeto.meshow.widget.AddCommentView;
import com.galmeto.meshow.widget.DynamicContentCommentMoreView;
import com.galmeto.meshow.widget.DynamicContentCommentView;

import java.util.List;

/**
 * 动态页，关注tab
 */
public class AttentionDynamicUI extends BaseListViewPageUI implements AttentionDynamicModel.IAttentionModelCallback, IHttpCallback {
    private AnimProgressBar progressBar;
    private PullToRefresh refreshLayout;
    private DynamicAttentionNewAdapter adapter;
    private ListView listView;
    private RoomPoper roomPoper;
    private View anchorView;
    private AddCommentPop addCommentPop;
    /**
     * Registration key from HttpMessageDump. It is set to null after unregistering, so a second
     * onRelease does not unregister again.
     */
    private String dumpKey;
    private AttentionDynamicPage page;
    private List<DynamicItemT> dynamicList;
    /**
     * Holds the constructor's root view so initScrollListener can build the RoomPoper on it.
     */
    private View rootView2;
    private View emptyView;

    public AttentionDynamicUI(Context ctx, View rootView) {
        super(ctx, rootView);
        rootView2 = rootView;
        dumpKey = HttpMessageDump.getInstance().addCallback(this);
        initScrollListener();
    }

    /**
     * The shared first step for every model result: it ends loading and pull-to-refresh and shows
     * the list. The branches in onDataLoaded may then hide the list again for an empty or failed
     * result.
     */
    private void showListState() {
        progressBar.hideAll();
        listView.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh(context.getString(R.string.last_update, ""));
        emptyView.setVisibility(View.GONE);
    }

    public void setPage(AttentionDynamicPage page) {
        this.page = page;
    }

    @Override
    public void onDataLoaded(long rc, int total, List<DynamicItemT> list, boolean isLoadMore, boolean lastPage) {
        com.galmeto.kkcommon.util.Log.logDoTaskMsgIn("YYY", "rc = " + rc + ",total = " + total + ", dynamicLists = " + list + ",isLoadMore = " + isLoadMore + ", isLastPage = " + lastPage);
        showListState();
        // This holds the latest refreshed page or the latest non-empty loaded page, not the whole
        // list. The delete branch uses it only to skip work when nothing was loaded.
        if (!isLoadMore || (list != null && list.size() != 0)) {
            dynamicList = list;
        }
        // Load-more results skip the rc check. On the last page the new list goes to
        // setRefreshedItems, otherwise it is appended.
        if (isLoadMore) {
            if (lastPage) {
                adapter.setRefreshedItems(list);
            } else {
                adapter.appendItems(list);
            }
        } else if (list != null && list.size() != 0) {
            // A refresh with a non-empty list and a non-zero code leaves the adapter as it was.
            if (rc == 0) {
                // On the last page the adapter is cleared and refilled in one step. Otherwise
                // setDataWithLimit gets NO_LIMIT and 10, the same page size
                // AttentionDynamicPage.loadPage requests.
                if (lastPage) {
                    adapter.clearItems();
                    adapter.setRefreshedItems(dynamicList);
                } else {
                    adapter.setDataWithLimit(dynamicList, LoadMoreAdapter.NO_LIMIT, 10);
                }
            }
        } else {
            // A refresh with a null or empty list ends here. Code 0 swaps the list for the empty
            // view, and any other code shows the retry view.
            if (rc == 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                showLoadError();
            }
        }
    }

    /**
     * Shows the retry view with the load-failed text and hides both the list and the empty view.
     * The retry click handler in initScrollListener switches back to loading.
     */
    public void showLoadError() {
        progressBar.setRetryView(R.string.kk_load_failed);
        listView.setVisibility(View.GONE);
        refreshLayout.finishRefresh(context.getString(R.string.last_update, ""));
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onResult(Parser result) {
        // This mode triggers a full reload through the page, the same path pull-to-refresh uses.
        if (result.getMode() == -65501) {
            if (page != null) {
                page.loadPage();
            }
        } else if (result.getMode() == 20006003) {
            // Removal is skipped when nothing has been loaded.
            if (dynamicList == null || dynamicList.size() == 0) {
                return;
            }
            // Only a successful result removes the item. The id is read from the parser's extras
            // under newsId, cast to Long and unboxed.
            if (result.getResultCode() == 0) {
                long newsId = ((Long)result.getExtra("newsId")).longValue();
                if (adapter != null) {
                    adapter.removeNews(newsId);
                }
            }
        } else if (result.getMode() == -65518) {
            // The instanceof check makes sure getData comes from an AppMsgParser before its
            // payload is cast to UserNewsComment.
            if (result instanceof AppMsgParser) {
                UserNewsComment userNewsComment = (UserNewsComment) ((AppMsgParser) result).getData();
                if (userNewsComment != null) {
                    if (adapter != null) {
                        adapter.updateComment(userNewsComment);
                    }
                }
            }
        } else if (result.getMode() == -65519) {
            if (result instanceof AppMsgParser) {
                UserNewsComment userNewsComment = (UserNewsComment) ((AppMsgParser) result).getData();
                if (userNewsComment != null) {
                    if (adapter != null) {
                        adapter.addComment(userNewsComment);
                    }
                }
            }
        } else if (result.getMode() == -65516) {
            // Clears every row and resets the inherited firstVisiblePosition to 0, so the scroll
            // position starts again from the top.
            adapter.clearItems();
            firstVisiblePosition = 0;
            adapter.notifyDataSetChanged();
        } else if (result.getMode() == 20006006) {
            if (result.getResultCode() == 0) {
                // instanceof is false for null, so this test rejects both a missing extra and an
                // extra of the wrong type.
                if (result.getExtra("NewsComment") instanceof NewsComment) {
                    NewsComment newsComment = (NewsComment) result.getExtra("NewsComment");
                    if (newsComment != null) {
                        if (adapter != null) {
                            adapter.removeComment(newsComment);
                        }
                    }
                }
            }
        } else if (result.getMode() == -65481) {
            if (result instanceof AppMsgParser) {
                UserNewsComment userNewsComment = (UserNewsComment) ((AppMsgParser) result).getData();
                if (userNewsComment != null) {
                    if (adapter != null) {
                        adapter.updateLikeState(userNewsComment);
                    }
                }
            }
        } else if (result.getMode() == 20006026) {//点赞动态
            // Only a successful result from a PraiseParser changes the like state, using the
            // newsId the parser carries. The unlike branch below follows the same rule.
            if (result.isSuccess()) {
                if (result instanceof PraiseParser) {
                    if (adapter != null) {
                        adapter.likeNews(((PraiseParser) result).newsId);
                    }
                }
            }
        } else if (result.getMode() == 20006027) {//取消点赞动态
            if (result.isSuccess()) {
                if (result instanceof PraiseParser) {
                    if (adapter != null) {
                        adapter.unlikeNews(((PraiseParser) result).newsId);
                    }
                }
            }
        }
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    protected void initScrollListener() {
        // listView and adapter are created here before super.initScrollListener runs at the end,
        // because getListView returns this field.
        roomPoper = new RoomPoper(rootView2);
        anchorView = findView(R.id.anchor);
        refreshLayout = (PullToRefresh) findView(R.id.refresh_root);
        // While the user pulls, onStart hides the adapter's top margin and onRefresh restores it.
        // Each notifies the adapter only when the flag actually changes. Releasing starts a full
        // reload.
        refreshLayout.setUpdateHandle(new PullToRefresh.UpdateHandle() {

            @Override
            public void onStart() {
                if (adapter != null && !adapter.getHideTopMargin()) {
                    adapter.setHideTopMargin(true);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRefresh() {
                if (adapter != null && adapter.getHideTopMargin()) {
                    adapter.setHideTopMargin(false);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRelease() {
                if (page != null) {
                    page.loadPage();
                }
            }
        });

        listView = (ListView) findView(R.id.hot_dyna_listview);

        //设置进度条相关
        progressBar = (AnimProgressBar) findView(R.id.loading_progress);
        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visitors are sent to login instead of retrying. Everyone else sees the list
                // hidden and loading shown until the next onDataLoaded calls showListState.
                if (MeshowSetting.getInstance().isVisitor()) {
                    //访客需要强制登录
                    UserLogin.startLogin(context);
                } else {
                    listView.setVisibility(View.GONE);
                    progressBar.showLoading();
                    if (page != null) {
                        page.loadPage();
                    }
                }
            }
        });
        adapter = new DynamicAttentionNewAdapter(context, listView);

        listView.setAdapter(adapter);
        // The adapter picks start and count for paging. Results come back with isLoadMore true and
        // go through the load-more branch of onDataLoaded.
        adapter.setLoadMoreListener(new LoadMoreAdapter.ILoadMoreListener() {
            @Override
            public void onLoadMore(int start, int count) {
                if (page != null) {
                    page.loadPage(start, count, true);
                }
            }
        });
        adapter.setShareDynamicListener(new DynamicContentCommentMoreView.IShareDynamicListener() {
            @Override
            public void onShareDynamic(UserNews userNews) {
                // The dismiss listener restores full window alpha, undoing the 0.5 dimming applied
                // right after the share pop is shown.
                roomPoper.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        com.galmeto.kkcommon.util.Util.setWindowAlpha(context, 1.0f);
                    }
                });
                com.galmeto.kkcommon.util.Util.showSharePop(context, roomPoper, userNews, 9);
                com.galmeto.kkcommon.util.Util.setWindowAlpha(context, 0.5f);
            }
        });
        adapter.setAddCommentListener(new DynamicContentCommentView.IAddCommentListener() {
            @Override
            public void onAddComment(DynamicContentCommentView view, UserNews userNews) {
                // One AddCommentPop is reused. Its news item and callback are replaced on every
                // open, so they act on the row that was just tapped.
                if (addCommentPop == null) {
                    addCommentPop = new AddCommentPop(context, anchorView, userNews);
                }
                addCommentPop.setUserNews(userNews);
                addCommentPop.setCommentCallBack(new AddCommentView.ICommentCallBack() {
                    @Override
                    public void onCommentAdded(NewsComment comment) {
                        // The new comment is put at the top of the tapped row's comment view,
                        // which the callback captured, and then the pop is closed.
                        view.addCommentToTop(comment, false);
                        addCommentPop.dismiss();
                        //记录打点信息
                        com.galmeto.kkcommon.util.MeshowUtilActionEvent.insertNormalPage(context, "196", "19609");
                    }

                    @Override
                    public void onCommentDuplicate(NewsComment comment) {
                        addCommentPop.showDuplicateDialog(comment, view);
                    }
                });
                // Shown at the bottom of the root view. anchorView was fixed when the pop was
                // first built.
                addCommentPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });
        emptyView = findView(R.id.no_attention_data);
        super.initScrollListener();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if (addCommentPop != null && addCommentPop.isShowing()) {
            addCommentPop.dismiss();
        }
        if (dumpKey != null) {
            HttpMessageDump.getInstance().unregister(dumpKey);
            dumpKey = null;
        }
        dynamicList = null;
    }
}
