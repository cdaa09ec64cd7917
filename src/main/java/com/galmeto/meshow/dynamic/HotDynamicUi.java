/*
 * Drives the hot feed list screen: the constructor registers with HttpMessageDump and calls
 * initScrollListener, which builds the pull-to-refresh layout, list, progress bar and a
 * DynamicHotAdapter and wires their listeners. Reloads, paging and comment refreshes are forwarded
 * to the HotDynamicPage given by setPage, and until it is set those requests do nothing. Results
 * come back through the model callbacks, which switch between the list and the retry view and feed
 * the adapter. Server results in onResult are dispatched by mode into adapter edits for news,
 * comments, likes and follow state. onRelease unregisters the HTTP callback and dismisses the
 * comment popup.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.adapter.DynamicHotAdapter;
import com.galmeto.meshow.dynamic.adapter.DynamicTypeAdapter;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.room.sns.httpparser.PraiseParser;
import com.galmeto.meshow.struct.NewsTopic;
import com.galmeto.meshow.widget.AddCommentPop;
import com.galmeto.meshow.widget.AddCommentView;
import com.galmeto.meshow.widget.CommentaryFlowNoAddLayout;
import com.galmeto.meshow.widget.DynamicContentCommentMoreView;
import com.galmeto.meshow.widget.DynamicContentCommentView;

import java.util.List;

/**
 * 热门界面UI
 */
public class HotDynamicUi extends BaseListViewPageUI implements HotDynamicModel.IHotDynamicModelCallback, IHttpCallback {
    private DynamicHotAdapter adapter;
    private List<DynamicItemT> items;
    private HotDynamicPage page;
    private AnimProgressBar progressBar;
    private PullToRefresh refreshLayout;
    private ListView listView;
    /**
     * Tag returned by HttpMessageDump.addCallback; it is kept only so onRelease can unregister,
     * and it is nulled afterwards.
     */
    private String requestTag;
    private RoomPoper roomPoper;
    private View anchorView;
    /**
     * Layout handed over by the last onRefreshComments call; onCommentsLoaded fills only this one.
     */
    private CommentaryFlowNoAddLayout commentaryLayout;
    private ImageView maskView;
    /**
     * Created lazily on the first add-comment tap and then reused for every later news item.
     */
    private AddCommentPop addCommentPop;
    private View parentView;

    public HotDynamicUi(Context cxt, View rootView) {
        super(cxt, rootView);
        // Must be assigned before initScrollListener runs, because the RoomPoper built there is
        // anchored on parentView.
        this.parentView = rootView;
        requestTag = HttpMessageDump.getInstance().addCallback(this);
        initScrollListener();
    }

    private void showContent() {
        progressBar.hideAll();
        listView.setVisibility(View.VISIBLE);
        // The last-update label is formatted with an empty argument, so no time is shown.
        refreshLayout.finishRefresh(context.getString(R.string.last_update, ""));
    }

    public void showError() {
        progressBar.setRetryView(R.string.kk_load_failed);
        listView.setVisibility(View.GONE);
        refreshLayout.finishRefresh(context.getString(R.string.last_update, ""));
    }

    @Override
    public void onItemsLoaded(int totalCount, List<DynamicItemT> items) {
        // showContent runs first, so a null list ends with showError replacing the visible list by
        // the retry view.
        showContent();
        if (items != null) {
            this.items = items;
            // Replaces the data and resets the start offset to the first page; totalCount is the
            // limit for further loading.
            this.adapter.setDataWithLimit(items, totalCount, 0);
        } else {
            showError();
        }
    }

    @Override
    public void onHotNewsLoaded(List<DynamicItemT> items) {
        showContent();
        // The field then holds only this latest page, not everything the adapter has accumulated.
        this.items = items;
        if (items == null) {
            showError();
        } else {
            // The page is appended to what the adapter already shows; onItemsLoaded is the call
            // that replaces the data.
            adapter.appendItems(items);
        }
    }

    public void setPage(HotDynamicPage page) {
        this.page = page;
    }

    @Override
    public void onResult(Parser parser) {
        // Each branch acts only on the adapter's copy of the data. Branches that read a result
        // code or isSuccess ignore failed requests, while the AppMsgParser branches act on any
        // non-null UserNewsComment payload.
        if (parser.getMode() == 20006003) {
            if (parser.getResultCode() == 0L) {
                // On success the parser carries the affected news id as the "newsId" extra, and
                // that news is dropped from the list.
                long newsId = (Long) parser.getExtra("newsId");
                if (adapter != null) {
                    adapter.removeNews(newsId);
                }
            }
        } else if (parser.getMode() == -65518) {
            if (parser instanceof AppMsgParser) {
                UserNewsComment newsComment = (UserNewsComment) ((AppMsgParser) parser).getData();
                if (newsComment != null) {
                    if (adapter != null) {
                        adapter.updateComment(newsComment);
                    }
                }
            }

        } else if (parser.getMode() == -65519) {
            if (parser instanceof AppMsgParser) {
                UserNewsComment newsComment = (UserNewsComment) ((AppMsgParser) parser).getData();
                if (newsComment != null) {
                    if (adapter != null) {
                        adapter.addComment(newsComment);
                    }
                }
            }

        } else if (parser.getMode() == 20006006) {
            if (parser.getResultCode() == 0L) {
                // The instanceof check also rules out a null extra, so only a real NewsComment is
                // removed.
                if (parser.getExtra("NewsComment") instanceof NewsComment) {
                    NewsComment newsComment = (NewsComment) parser.getExtra("NewsComment");
                    if (newsComment != null) {
                        if (adapter != null) {
                            adapter.removeComment(newsComment);
                        }
                    }
                }
            }

        } else if (parser.getMode() == 10003001) {
            if (parser.isSuccess() && parser instanceof FollowParser) {
                // Only a follow shows a toast; the unfollow branch below updates the adapter
                // silently.
                Util.showToastById(R.string.kk_follow_success);
                onFollowed(((FollowParser) parser).getFollowId());
            }
        } else if (parser.getMode() == 10003002) {
            if (parser.isSuccess() && parser instanceof CancelFollowParser) {
                onUnfollowed(((CancelFollowParser) parser).getActorId());
            }
        } else if (parser.getMode() == -65481) {
            if (parser instanceof AppMsgParser) {
                UserNewsComment newsComment = (UserNewsComment) ((AppMsgParser) parser).getData();
                if (newsComment != null) {
                    if (adapter != null) {
                        adapter.updateLikeState(newsComment);
                    }
                }
            }

        } else if (parser.getMode() == 20006026) {
            if (parser.isSuccess() && parser instanceof PraiseParser) {
                if (adapter != null) {
                    // Like and unlike both use PraiseParser.newsId and differ only in which
                    // adapter method they call.
                    adapter.likeNews(((PraiseParser) parser).newsId);
                }
            }
        } else if (parser.getMode() == 20006027) {
            if (parser.isSuccess() && parser instanceof PraiseParser) {
                if (adapter != null) {
                    adapter.unlikeNews(((PraiseParser) parser).newsId);
                }
            }
        }
    }

    @Override
    public void onUnfollowed(long actorId) {
        // adapter is not null-checked here; it is created in initScrollListener, which the
        // constructor runs.
        adapter.cancelAttention(actorId);
    }

    @Override
    public void onFollowed(long actorId) {
        adapter.notifyAttentionSuccess(actorId);
    }

    /**
     * Despite the name, this only pauses media playback when the list's adapter is a
     * DynamicTypeAdapter, and the data is not reloaded.
     */
    public void refreshAdapter() {
        if (getListView() == null) {
            return;
        }
        if (getListView().getAdapter() == null) {
            return;
        }
        if (getListView().getAdapter() instanceof DynamicTypeAdapter) {
            ((DynamicTypeAdapter) getListView().getAdapter()).pausePlayback();
        }
    }

    public void resumeAdapter() {
        if (getListView() == null) {
            return;
        }
        if (getListView().getAdapter() == null) {
            return;
        }
        // Playback resumes only while the inherited visible flag is set, so a hidden page stays
        // paused.
        if (visible) {
            if (getListView().getAdapter() instanceof DynamicTypeAdapter) {
                ((DynamicTypeAdapter) getListView().getAdapter()).resumePlayback();
            }
        }
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    protected void initScrollListener() {
        // parentView is already set by the constructor at this point.
        roomPoper = new RoomPoper(parentView);
        anchorView = findView(R.id.anchor);
        refreshLayout = (PullToRefresh) findView(R.id.refresh_root);
        refreshLayout.setUpdateHandle(new PullToRefresh.UpdateHandle() {
            @Override
            public void onStart() {
                // While the user pulls, the adapter's top margin is hidden. onRefresh restores it,
                // and the getHideTopMargin checks skip redundant notifyDataSetChanged calls.
                if (adapter != null && !adapter.getHideTopMargin()) {
                    adapter.setHideTopMargin(true);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRelease() {
                if (page != null) {
                    // Releasing the pull reloads the whole page; the result arrives later through
                    // onItemsLoaded.
                    page.loadPage();
                }
            }

            @Override
            public void onRefresh() {
                if (adapter != null && adapter.getHideTopMargin()) {
                    adapter.setHideTopMargin(false);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        listView = (ListView) findView(R.id.hot_dyna_listview);

        progressBar = (AnimProgressBar) findView(R.id.loading_progress);
        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is hidden and the spinner shown before the reload, so the retry view
                // does not stay on screen while the request runs.
                listView.setVisibility(View.GONE);
                progressBar.showLoading();
                if (page != null) {
                    page.loadPage();
                }
            }
        });
        adapter = new DynamicHotAdapter(context, listView);
        listView.setAdapter(adapter);
        adapter.setLoadMoreListener(new LoadMoreAdapter.ILoadMoreListener() {
            @Override
            public void onLoadMore(int startOffset, int pageSize) {
                if (page != null) {
                    // The adapter chooses offset and size; the next page comes back through
                    // onHotNewsLoaded and is appended.
                    page.loadHotNews(startOffset, pageSize);
                }
            }
        });
        adapter.setCallBack(new DynamicHotAdapter.IHotDynamicCallBack() {
            @Override
            public void onRefreshComments(CommentaryFlowNoAddLayout layout) {
                // The layout is stored before the request so that onCommentsLoaded knows where to
                // put the result.
                commentaryLayout = layout;
                if (page != null) {
                    page.loadHotComments();
                }
            }

            @Override
            public void onMoreTopicsClick() {
                Intent intent = new Intent(context, HotTopicListActivity.class);
                intent.putExtra("from", "3");
                context.startActivity(intent);
                // 埋点
                MeshowUtilActionEvent.postParamList("195", "19403", "195");
            }

            @Override
            public void onTopicClick(NewsTopic topic, int position) {
                Intent intent = new Intent(context, TopicActivity.class);
                intent.putExtra("key_data", topic);
                context.startActivity(intent);
                //埋点
                MeshowUtilActionEvent.postParamList("194", "19402",
                        String.valueOf(topic != null ? topic.publishTime : 0L), "4");
                MeshowUtilActionEvent.insertNormalPage(context, "195", "19501");

            }
        });
        // 转发事件
        adapter.setShareDynamicListener(new DynamicContentCommentMoreView.IShareDynamicListener() {
            @Override
            public void onShareDynamic(UserNews news) {
                // The window is dimmed to half alpha while the share popup is open, and this
                // listener restores full alpha when the popup closes.
                roomPoper.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Util.setWindowAlpha(context, 1.0f);
                    }
                });
                Util.showSharePop(context, roomPoper, news, 9);
                Util.setWindowAlpha(context, 0.5f);
            }
        });

        // 添加评论事件
        adapter.setAddCommentListener(new DynamicContentCommentView.IAddCommentListener() {
            @Override
            public void onAddComment(final DynamicContentCommentView commentView, final UserNews news) {

                // On models that FixAndroidBugUtil reports as blocked, the detail dialog is used
                // instead of the popup.
                if (FixAndroidBugUtil.isBlockedModel()) {
                    new DynamicDetailDialog(context).withNews(news).show();
                    return;
                }
                if (addCommentPop == null) {
                    addCommentPop = new AddCommentPop(context, anchorView, news);
                }
                // 更新pop绑定的新鲜事
                addCommentPop.setUserNews(news);
                // The callback is replaced on every tap because the popup is shared; otherwise a
                // new comment would go to the commentView of an earlier item.
                addCommentPop.setCommentCallBack(new AddCommentView.ICommentCallBack() {
                    @Override
                    public void onCommentAdded(NewsComment addComment) {
                        // The new comment is inserted at the top of that item's comment view, and
                        // then the popup closes.
                        commentView.addCommentToTop(addComment,false);
                        addCommentPop.dismiss();
                        //埋点
                        MeshowUtilActionEvent.insertNormalPage(context, "195", "19512");
                    }

                    @Override
                    public void onCommentDuplicate(NewsComment newsComment) {
                        addCommentPop.showDuplicateDialog(newsComment, commentView);
                    }
                });
                addCommentPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });

        maskView = new ImageView(context);
        maskView.setBackgroundColor(context.getResources().getColor(R.color.kk_black_50));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(layoutParams);
        // Runs last, after listView is assigned, so getListView() no longer returns null from here
        // on.
        super.initScrollListener();
    }

    @Override
    public void onCommentsLoaded(List<NewsComment> comments) {
        // If no comment refresh has been requested yet, the loaded comments are dropped.
        if (commentaryLayout != null) {
            commentaryLayout.setContentLabels(comments);
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if (addCommentPop != null && addCommentPop.isShowing()) {
            addCommentPop.dismiss();
        }
        // The null check and the reset make a repeated release skip the second unregister.
        if (requestTag != null) {
            HttpMessageDump.getInstance().unregister(requestTag);
            requestTag = null;
        }
        items = null;
    }

}
