/*
 * Shows a user's list of dynamics in a pinned-section list with pull-to-refresh, paging, sharing,
 * commenting and publishing. onCreate registers with HttpMessageDump to receive praise results,
 * then setupViews resolves userId, decides isSelf and builds the adapter, and refreshDynamics
 * loads the first page. The adapter's load-more callback appends later pages through loadUserNews,
 * while a pull release or a publish from the right button clears the list and reloads from offset
 * 0. Share and comment callbacks coming from list items open popups over rootView. onDestroy
 * unregisters with the key saved in onCreate.
 */
package com.galmeto.meshow.main.mynamecard;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galmeto.kkannotation.Autowired;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.IActivityCallback;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.UserDynamicListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserNewsListReq;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicFatherActivityCallback;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.dynamic.DynamicLimit;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.room.sns.httpparser.PraiseParser;
import com.galmeto.meshow.util.widget.PinnedSectionListView;
import com.galmeto.meshow.util.widget.PublishDialog;
import com.galmeto.meshow.widget.AddCommentPop;
import com.galmeto.meshow.widget.AddCommentView;
import com.galmeto.meshow.widget.DynamicContentCommentMoreView;
import com.galmeto.meshow.widget.DynamicContentCommentView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@Route(desc = "动态列表", path = "/dynamic")
public class DynamicActivity extends BaseActivity implements IHttpCallback<Parser> {
    /**
     * AddCommentPop is built with this view as its anchor.
     */
    private View anchorView;
    /**
     * Filled by the generated injector from the "userId" extra; setupViews falls back to the
     * "key_user_id" extra when this is not positive.
     */
    @Autowired
    public long userId;
    private ImageView rightButton;
    private PullToRefresh refreshLayout;
    private PinnedSectionListView bodyList;
    private DynamicAdapter adapter;
    /**
     * Key returned by HttpMessageDump.addCallback, kept so onDestroy can unregister the same
     * callback.
     */
    private String dumpKey;
    /**
     * True when the shown user is the logged-in user; it controls the right button and is handed
     * to the adapter when the adapter is built.
     */
    private boolean isSelf = false;
    private RoomPoper roomPoper;
    private View rootView;
    /**
     * Created on the first comment tap and reused afterwards; its news and callback are replaced
     * on every tap.
     */
    private AddCommentPop commentPop;

    /**
     * Listener for the adapter's add-dynamic button: it runs the same limit check as
     * publishDynamic and posts an action event, but it sets no refresh listener on the dialog.
     */
    private View.OnClickListener publishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DynamicLimit.getInstance().checkLimit(new DynamicLimit.LimitCallback() {
                @Override
                public void onLimitNeeded(DynamicLimit.Limit limit) {
                    DynamicLimit.getInstance().show(rootView);
                }

                @Override
                public void onLimitSatisfied() {
                    new PublishDialog(DynamicActivity.this).presetHotTopicMode().buildDialog().show();
                    MeshowUtilActionEvent.postParams("90", "99", String.valueOf(2));
                }
            });
        }
    };

    private void onRightClick(View v) {
        publishDynamic();
    }

    private void updateLastUpdateTime() {
        // Formats the current time as 24-hour hours and minutes, e.g. "14:05", for the refresh
        // header's last-update text.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String lastUpdate = sdf.format(System.currentTimeMillis());
        refreshLayout.finishRefresh(getString(R.string.last_update, lastUpdate));
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Builds the adapter only once, guarded by the null check, and wires all of its callbacks; the
     * adapter is set on bodyList on every call. isSelf, rootView and roomPoper must already be
     * set, because the adapter and the callbacks use them.
     */
    private void setupAdapter() {
        if (bodyList != null) {
            if (adapter == null) {
                adapter = new DynamicAdapter(this, isSelf, bodyList);
                adapter.setAddDynamicListener(publishClickListener);
                //转发
                adapter.setShareDynamicListener(new DynamicContentCommentMoreView.IShareDynamicListener() {
                    @Override
                    public void onShareDynamic(UserNews news) {
                        // The dismiss listener is set before the popup opens so that the 0.5
                        // window dimming applied below is undone to 1 when the popup closes.
                        roomPoper.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                Util.setWindowAlpha(DynamicActivity.this, 1f);
                            }
                        });
                        Util.showSharePop(DynamicActivity.this, roomPoper, news, 9);
                        Util.setWindowAlpha(DynamicActivity.this, 0.5f);
                    }
                });
                //评论
                adapter.setAddCommentListener(new DynamicContentCommentView.IAddCommentListener() {
                    @Override
                    public void onAddComment(DynamicContentCommentView commentView, UserNews news) {
                        // The popup and its anchor are created only once; for later taps only the
                        // news and the callback change.
                        if (commentPop == null) {
                            commentPop = new AddCommentPop(DynamicActivity.this, anchorView, news);
                        }
                        commentPop.setUserNews(news);
                        // The callback is replaced on each tap so that a new comment goes to the
                        // commentView of the item tapped last.
                        commentPop.setCommentCallBack(new AddCommentView.ICommentCallBack() {
                            @Override
                            public void onCommentAdded(NewsComment comment) {
                                //把数据加入列表刷新。
                                commentView.addCommentToTop(comment, false);
                                // The popup closes only after the new comment has been inserted at
                                // the top of that item's comment view.
                                commentPop.dismiss();
                            }

                            @Override
                            public void onCommentDuplicate(NewsComment lastComment) {
                                // On a duplicate the popup stays open and shows its dialog with
                                // the previous comment.
                                commentPop.showDuplicateDialog(lastComment, commentView);
                            }
                        });
                        // Shown along the bottom edge of the root view, with no offset.
                        commentPop.showAtLocation(rootView, Gravity.BOTTOM, 0,0);
                        //评论显示对话框埋点
                        MeshowUtilActionEvent.insertNormalPage(DynamicActivity.this, "130", "11520");
                    }
                });
                adapter.setLoadMoreListener(new LoadMoreAdapter.ILoadMoreListener() {
                    @Override
                    public void onLoadMore(int start, int count) {
                        // loadMore is true, so the page is appended to the current items instead
                        // of replacing them.
                        loadUserNews(start, count, true);
                    }
                });
            }
            bodyList.setAdapter(adapter);
        }
    }

    /**
     * Runs from the right button, which is visible only when isSelf. When the limit is satisfied,
     * the dialog's refresh listener reloads the list through refreshDynamics.
     */
    private void publishDynamic() {
        DynamicLimit.getInstance().checkLimit(new DynamicLimit.LimitCallback() {
            @Override
            public void onLimitNeeded(DynamicLimit.Limit limit) {
                DynamicLimit.getInstance().show(rootView);
            }

            @Override
            public void onLimitSatisfied() {
                PublishDialog dialog = new PublishDialog(DynamicActivity.this);
                dialog.setRefreshListener(() -> refresh());
                dialog.presetHotTopicMode().buildDialog().show();
            }

            private void refresh() {
                refreshDynamics();
            }
        });
    }

    /**
     * Clears the adapter before the request returns, then asks for 10 items from offset 0, the
     * same count as DynamicAdapter.getPageSize. The adapter must exist, so setupAdapter has to run
     * first.
     */
    protected void refreshDynamics() {
        adapter.clearItems();
        loadUserNews(0, 10, false);
    }

    /**
     * Submits a GetUserNewsListReq for userId and handles the reply in the inner callback. Each
     * UserNews becomes a DynamicItemT of type 1, which DynamicAdapter.isCommentMoreType matches.
     */
    public void loadUserNews(final int start, final int length, final boolean loadMore) {
        HttpTaskManager.getInstance().submit(new GetUserNewsListReq(this, userId, start, length, new IHttpCallback<UserDynamicListParser>() {

            @Override
            public void onResult(UserDynamicListParser userNewsListParser) {
                List<DynamicItemT> tlist = null;
                List<UserNews> newsList;
                // A nonzero result code or a null news list leaves tlist null; the list is
                // assigned inside the condition.
                if(userNewsListParser.getResultCode() == 0 && (newsList = userNewsListParser.getNewsList()) != null) {
                    tlist = new ArrayList<>();
                    for (UserNews n : newsList) {
                        tlist.add(new DynamicItemT(n, 1));
                    }
                }
                if (loadMore) {
                    // When loading more, tlist is passed as it is, null included after a failed
                    // reply.
                    adapter.appendItems(tlist);
                } else {
                    // On a full refresh a missing list becomes empty, so the last index passed is
                    // size minus one: 10 items give 9, an empty reply gives -1.
                    if(tlist == null)
                        tlist = new ArrayList<>();
                    adapter.setDataWithLimit(tlist, LoadMoreAdapter.NO_LIMIT, tlist.size() - 1);
                }
                // Runs after every reply, successful or not, and this is also what calls
                // finishRefresh on the pull-to-refresh header.
                updateLastUpdateTime();
            }
        }));
    }

    @Override
    public IActivityCallback initCallback() {
        // Delegates to createCallback, so both return a DynamicFatherActivityCallback.
        return createCallback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_dynamic);
        // Registers this activity for broadcast HTTP results, which arrive in onResult(Parser).
        dumpKey = HttpMessageDump.getInstance().addCallback(this);
        // setupViews must come before refreshDynamics, because the adapter that refreshDynamics
        // clears is built there.
        setupViews();
        refreshDynamics();
        MeshowUtilActionEvent.postParamList("832", "99");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MeshowUtilActionEvent.postParamList("832", "97");
        // Unregisters with the key saved in onCreate.
        HttpMessageDump.getInstance().unregister(dumpKey);
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // praise / unpraise results
        if (parser.getMode() == 20006026) {
            if (parser.isSuccess() && parser instanceof PraiseParser) {
                if (adapter != null) adapter.likeNews(((PraiseParser) parser).newsId);
            }
        } else if (parser.getMode() == 20006027) {
            if (parser.isSuccess() && parser instanceof PraiseParser) {
                if (adapter != null) adapter.unlikeNews(((PraiseParser) parser).newsId);
            }
        }
    }

    protected void setupViews() {
        // A userId of 0 or below from the injector is replaced by the "key_user_id" extra, which
        // defaults to 0 when that extra is missing too.
        if (userId <= 0) {
            userId = getIntent().getLongExtra("key_user_id", 0);
        }
        findViewById(R.id.left_bt).setOnClickListener(v -> onBackClick(v));
        bodyList = findViewById(R.id.body_list);
        rootView = findViewById(R.id.root_view);
        anchorView = (View) findViewById(R.id.anchor);
        roomPoper = new RoomPoper(rootView);
        rightButton = findViewById(R.id.right_bt);
        // Computed before setupAdapter, because the adapter receives isSelf only in its
        // constructor.
        isSelf = userId == MeshowSetting.getInstance().getUserId();
        setupAdapter();
        if (isSelf) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        // The click listener is set even when the button is hidden.
        rightButton.setOnClickListener(v -> onRightClick(v));
        refreshLayout = findViewById(R.id.refresh_root);
        // Only onRelease starts a reload; onRefresh and onStart do nothing.
        refreshLayout.setUpdateHandle(new PullToRefresh.UpdateHandle() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onRelease() {
                refreshDynamics();
            }
        });
    }

    @Override
    public BaseActivityCallback createCallback() {
        return new DynamicFatherActivityCallback(this);
    }
}
