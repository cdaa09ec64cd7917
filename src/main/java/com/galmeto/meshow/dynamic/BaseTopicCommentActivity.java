/*
 * Provides the shared screen logic for topic comment lists. Subclasses supply the layout, adapter,
 * section click listener and comment loading; this base wires a pull-to-refresh layout, a
 * ListView, a loading/retry bar and the share and add-comment popups around them. onCreate
 * inflates the layout, registers the activity with HttpMessageDump so HTTP results reach onResult,
 * then calls initViews; onDestroy unregisters with the same key. Pull release, the retry button
 * and adapter load-more requests all end in loadComments. Subclasses report results through
 * updateComments or handleLoadResult, and onResult patches the adapter in place when other
 * requests finish.
 */
package com.galmeto.meshow.dynamic;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.IActivityCallback;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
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
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.adapter.DynamicTypeAdapter;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.dynamic.adapter.ShortCommentAdapter;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.room.sns.httpparser.PraiseParser;
import com.galmeto.meshow.widget.AddCommentPop;
import com.galmeto.meshow.widget.AddCommentView;
import com.galmeto.meshow.widget.DynamicContentCommentMoreView;
import com.galmeto.meshow.widget.DynamicContentCommentView;

import java.util.List;

public abstract class BaseTopicCommentActivity extends BaseActivity implements IHttpCallback {

    /**
     * Page index passed unchanged to loadComments by both refresh and load-more; this class only
     * reads it.
     */
    protected int pageIndex = 0;

    protected PullToRefresh refreshLayout;
    protected ListView listView;
    protected ShortCommentAdapter shortCommentAdapter;
    protected AnimProgressBar progressBar;
    /**
     * Created on the first add-comment request and reused afterwards; only its news and callback
     * are replaced per request.
     */
    private AddCommentPop addCommentPop;
    /**
     * Share popup anchored on the list view; its dismiss listener restores full window alpha.
     */
    private RoomPoper roomPoper;
    /**
     * Registration key from HttpMessageDump, kept so onDestroy can unregister, and cleared
     * afterwards so a second onDestroy does not unregister again.
     */
    private String dumpKey;

    protected abstract int getLayoutId();

    protected abstract ShortCommentAdapter createAdapter();

    /**
     * Implementations fetch comments for a range: refresh passes start 0, count 10 and loadMore
     * false, while adapter load-more requests pass the adapter's start and end indices with
     * loadMore true.
     */
    protected abstract void loadComments(int pageIndex, int start, int page, boolean loadMore);

    protected abstract ShortCommentAdapter.ISectionClickListener getSectionClickListener();


    /**
     * Must run after setContentView, since every view here is looked up by id in the inflated
     * layout; onCreate keeps that order.
     */
    protected void initViews() {
        refreshLayout = findViewById(R.id.refresh_root);
        refreshLayout.setUpdateHandle(new PullToRefresh.UpdateHandle() {
            @Override
            public void onStart() {

            }

            // Only releasing the pull starts a reload; the start and refresh callbacks do nothing.
            @Override
            public void onRelease() {
                refresh();
            }

            @Override
            public void onRefresh() {

            }
        });

        listView = findViewById(R.id.list_view);
        roomPoper = new RoomPoper(listView);
        shortCommentAdapter = createAdapter();
        shortCommentAdapter.setShareDynamicListener(new DynamicContentCommentMoreView.IShareDynamicListener() {
            @Override
            public void onShareDynamic(UserNews news) {
                // The dismiss listener is set again on each share, so the dimming applied below is
                // undone when the popup closes.
                roomPoper.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Util.setWindowAlpha(BaseTopicCommentActivity.this, 1.0f);
                    }
                });
                Util.showSharePop(BaseTopicCommentActivity.this, roomPoper, news, 9);
                Util.setWindowAlpha(BaseTopicCommentActivity.this, 0.5f);
            }
        });
        if (shortCommentAdapter != null) {
            shortCommentAdapter.setSectionClickListener(getSectionClickListener());
            shortCommentAdapter.setLoadMoreListener(new LoadMoreAdapter.ILoadMoreListener() {
                @Override
                public void onLoadMore(int startIndex, int endIndex) {
                    // The adapter supplies the item range; for example a request for items 10 to
                    // 20 becomes loadComments(pageIndex, 10, 20, true).
                    loadComments(pageIndex, startIndex, endIndex, true);
                }
            });

            shortCommentAdapter.setAddCommentListener(new DynamicContentCommentView.IAddCommentListener() {
                @Override
                public void onAddComment(DynamicContentCommentView contentCommentView, UserNews dynamicItemT) {
                    if (addCommentPop == null) {
                        addCommentPop = new AddCommentPop(BaseTopicCommentActivity.this, findViewById(R.id.title_bar), dynamicItemT);
                    }
                    addCommentPop.setUserNews(dynamicItemT);
                    // The callback is replaced on each request, so the new comment lands in the
                    // content view that was tapped, not in the one from an earlier request.
                    addCommentPop.setCommentCallBack(new AddCommentView.ICommentCallBack() {
                        @Override
                        public void onCommentAdded(NewsComment newsComment) {
                            // Puts the new comment at the top of that view, closes the popup and
                            // records a page event with fixed codes.
                            contentCommentView.addCommentToTop(newsComment, false);
                            addCommentPop.dismiss();
                            MeshowUtilActionEvent.insertNormalPage(BaseTopicCommentActivity.this, "198", "19811");
                        }

                        @Override
                        public void onCommentDuplicate(NewsComment newsComment) {
                            // A duplicate comment is not added; the popup shows its duplicate
                            // dialog against the same content view.
                            addCommentPop.showDuplicateDialog(newsComment, contentCommentView);
                        }
                    });
                    addCommentPop.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
                }
            });

        }

        listView.setAdapter(shortCommentAdapter);
        progressBar = findViewById(R.id.loading_progress);
        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads from the start and hides the list behind the loading animation
                // until showLoadState or showContent shows it again.
                refresh();
                listView.setVisibility(View.GONE);
                progressBar.showLoading();
            }
        });
    }

    protected void setTitleBar(String title) {
        initTitleBar(title);
    }

    /**
     * isPageOne is passed as the reload flag, so for page one only the adapter changes. For a
     * later page a null list shows the retry view, because failed is always passed as true.
     */
    protected void updateComments(List<DynamicItemT> dynamicItems, boolean isPageOne) {
        handleLoadResult(dynamicItems, isPageOne, true);
    }

    protected void refresh() {
        loadComments(pageIndex, 0, 10, false);
    }


    @Override
    public IActivityCallback initCallback() {
        // Delegates to createCallback so that a subclass can supply a different
        // BaseActivityCallback by overriding that method.
        return createCallback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Without this registration onResult never receives results; the returned key is needed to
        // unregister.
        dumpKey = HttpMessageDump.getInstance().addCallback(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dumpKey != null) {
            HttpMessageDump.getInstance().unregister(dumpKey);
            dumpKey = null;
        }
    }

    @Override
    public void onResult(Parser parser) {
        // Dispatches on the parser's mode. Each branch changes the adapter in place and does
        // nothing when the adapter is null.
        if (parser.getMode() == 20006003) {
            if (parser.getResultCode() == 0L) {
                // On a zero result code, the newsId extra identifies the news item to drop from
                // the list.
                long newsId = (Long) parser.getExtra("newsId");
                DynamicTypeAdapter adapter = shortCommentAdapter;
                if (adapter != null) {
                    adapter.removeNews(newsId);
                }
            }
        } else if (parser.getMode() == -65518) {
            // The changed comment arrives as the AppMsgParser's data and updates the adapter's
            // entry; a missing payload is ignored.
            if (parser instanceof AppMsgParser) {
                AppMsgParser msgParser = (AppMsgParser) parser;
                UserNewsComment userNewsComment = (UserNewsComment) msgParser.getData();
                if (userNewsComment == null) {
                    return;
                }
                if (shortCommentAdapter != null) {
                    shortCommentAdapter.updateComment(userNewsComment);
                }

            }
        } else if (parser.getMode() == -65519) {
            if (parser instanceof AppMsgParser) {
                AppMsgParser msgParser = (AppMsgParser) parser;
                UserNewsComment userNewsComment = (UserNewsComment) msgParser.getData();
                if (userNewsComment == null) {
                    return;
                }
                if (shortCommentAdapter != null) {
                    // Same shape as the branch above, but the comment is added to the adapter
                    // instead of updated.
                    shortCommentAdapter.addComment(userNewsComment);
                }
            }
        } else if (parser.getMode() == 20006006) {
            if (parser.getResultCode() == 0L) {
                // The instanceof test also rejects a null extra, so only a real NewsComment
                // reaches removeComment.
                if (!(parser.getExtra("NewsComment") instanceof NewsComment)) {
                    return;
                }
                NewsComment userNewsComment = (NewsComment) parser.getExtra("NewsComment");
                if (userNewsComment == null) {
                    return;
                }
                if (shortCommentAdapter != null) {
                    shortCommentAdapter.removeComment(userNewsComment);
                }
            }
        } else if (parser.getMode() == 10003001) {
            // Follow, unfollow, like and unlike changes only reach the adapter when the request
            // succeeded and the parser has the expected type.
            if (parser.isSuccess() && parser instanceof FollowParser) {
                // 关注成功
                if (shortCommentAdapter != null) {
                    shortCommentAdapter.notifyAttentionSuccess(((FollowParser) parser).getFollowId());
                }
            }
        } else if (parser.getMode() == 10003002) {
            if (parser.isSuccess() && parser instanceof CancelFollowParser) {
                if (shortCommentAdapter != null) {
                    shortCommentAdapter.cancelAttention(((CancelFollowParser) parser).getActorId());
                }
            }
        } else if (parser.getMode() == 20006026) {
            if (parser.isSuccess() && parser instanceof PraiseParser) {
                if (shortCommentAdapter != null) {
                    shortCommentAdapter.likeNews(((PraiseParser) parser).newsId);
                }
            }
        } else if (parser.getMode() == 20006027) {
            if (parser.isSuccess() && parser instanceof PraiseParser) {
                if (shortCommentAdapter != null) {
                    shortCommentAdapter.unlikeNews(((PraiseParser) parser).newsId);
                }
            }
        }
    }

    /**
     * Failure swaps the list for the retry view; success shows the list and hides the progress
     * bar. In both cases the pull-to-refresh spinner is stopped.
     */
    protected void showLoadState(boolean failed) {
        if (failed) {
            progressBar.setRetryView(R.string.kk_load_failed);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            progressBar.hideAll();
        }
        refreshLayout.finishRefresh("");
    }

    /**
     * Items are appended to the adapter first. When reload is true the view state is left alone;
     * otherwise a null list goes to showLoadState with the given failed flag and a non-null list
     * shows the content.
     */
    protected void handleLoadResult(List<DynamicItemT> items, boolean reload, boolean failed) {
        if (shortCommentAdapter != null)
            shortCommentAdapter.appendItems(items);

        if (!reload) {
            if (items == null) {
                showLoadState(failed);
            } else {
                showContent();
            }
        }
    }

    protected void showContent() {
        progressBar.hideAll();
        listView.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh("");
    }

    /**
     * Public and overridable; the default wraps this activity in a DynamicFatherActivityCallback.
     */
    public BaseActivityCallback createCallback() {
        return new DynamicFatherActivityCallback(this);
    }

}
