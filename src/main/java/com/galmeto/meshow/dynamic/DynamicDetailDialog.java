/*
 * Shows one news item and its comments in a full-screen dialog, and lets the user praise it,
 * comment, like comments, share, delete their own item or report someone else's. withNews builds
 * the dialog and views and must run first; show or showById then displays it, registers this
 * object with HttpMessageDump and loads the item and its comment pages. Results of registered
 * requests arrive in onResult and are dispatched by mode, while per-request callbacks handle
 * detail, comment, state and report replies. The shared userNews, adapter and view fields are
 * updated by both paths. Dismissal unregisters the callback, removes pending handler work and
 * nulls the held context and views.
 */
package com.galmeto.meshow.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.dialog.BaseDialog;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.KKParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.http.parser.UserNewParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppMsgReq;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.SequenceAnimation;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.kkcommon.widget.KeyboardLayout;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.discovery.DynamicPublishManager;
import com.galmeto.meshow.dynamic.adapter.DynamicDetailRecyclerAdapter;
import com.galmeto.meshow.room.sns.httpparser.AddPraiseParser;
import com.galmeto.meshow.room.sns.httpparser.NewsCommentListParser;
import com.galmeto.meshow.room.sns.httpparser.NewsStateParser;
import com.galmeto.meshow.room.sns.req.AddNewsPraiseReq;
import com.galmeto.meshow.room.sns.req.AddPraiseReq;
import com.galmeto.meshow.room.sns.req.CancelNewsPraiseReq;
import com.galmeto.meshow.room.sns.req.CancelPraiseReq;
import com.galmeto.meshow.room.sns.req.DeleteNewsReq;
import com.galmeto.meshow.room.sns.req.GetNewsCommentReq;
import com.galmeto.meshow.room.sns.req.GetNewsInfoByNewsIdReq;
import com.galmeto.meshow.room.sns.req.GetReportInfo;
import com.galmeto.meshow.room.sns.req.GetStateByNewIdReq;
import com.galmeto.meshow.room.sns.req.UserReportReq;
import com.galmeto.meshow.room.struct.ReportInfoBean;
import com.galmeto.meshow.room.widget.ReportRuleDialog;
import com.galmeto.meshow.struct.NewsState;
import com.galmeto.meshow.widget.AddCommentView;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailDialog implements IHttpCallback, BaseActivity.KeyboardListener {
    private static final String TAG = DynamicDetailDialog.class.getSimpleName();

    /**
     * Cast to Activity in withNews, so it must be an Activity; nulled on dismissal, after which
     * the context-based calls here have no context to use.
     */
    private Context context;


    /**
     * Built once per instance in initViews and played for a praise; its frames advance every 50
     * ms.
     */
    private SequenceAnimation zanAnimation;

    /**
     * Created in withNews with the no-argument constructor, so it posts to the Looper of the
     * thread that called withNews. Carries the delayed animation stop and the keyboard layout
     * updates; its queue is cleared on dismissal.
     */
    private Handler handler;

    /**
     * Handed to the adapter in initViews.
     */
    private DynamicVideoPlayerListener videoPlayerListener;

    private BaseDialog baseDialog;
    private UserNews userNews;
    private RecyclerView recyclerView;
    private DynamicDetailRecyclerAdapter adapter;
    private RelativeLayout loadingLayout;
    private AnimProgressBar progressBar;
    private View keyboardView;
    private RelativeLayout.LayoutParams keyboardLayoutParams;
    private AddCommentView commentView;
    private RoomPoper poper;
    /**
     * Total number of comments for the item, read from userNews.priority; loadComments compares
     * against it to decide whether another page exists.
     */
    private int totalCommentCount;
    /**
     * Set while a comment page request is in flight, so repeated scroll events don't start
     * overlapping requests; cleared in that request's callback.
     */
    private boolean loadingComments;
    /**
     * Registration handle from HttpMessageDump.addCallback; the empty check in show and showById
     * avoids a second registration, and onDismiss unregisters it.
     */
    private String callbackId;
    /**
     * Last report status received in onReportInfoParsed.
     */
    private int reportStatus = 0;
    private ImageView zanAnimImage;
    /**
     * Last id requested, kept so reloadNewsDetail still has an id when userNews is null, e.g. when
     * the retry button follows a failed showById.
     */
    private long pendingNewsId;

    public DynamicDetailDialog(Context context) {
        this(context, null);
    }

    public DynamicDetailDialog(Context context, DynamicVideoPlayerListener videoPlayerListener) {
        this.context = context;
        this.videoPlayerListener = videoPlayerListener;
    }

    /**
     * The listener is called at the end of the dismissal cleanup, after the references are
     * cleared.
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private DismissListener dismissListener;

    /**
     * Stores a clone of news, so the read and sortOrder changes made in onResult stay off the
     * caller's object; if cloning throws, userNews keeps its previous value. The handler and
     * dialog are reused when present, but each call inflates and binds a new view. Returns this
     * for chaining into show.
     */
    public DynamicDetailDialog withNews(UserNews news) {
        if (news != null) {
            try {
                this.userNews = (UserNews) news.clone();
            } catch (CloneNotSupportedException e) {
                //ignore
            }
        }


        if (handler == null) {
            handler = new Handler();
        }

        if (baseDialog == null) {
            baseDialog = new BaseDialog(context, R.style.Theme_VideoDialog);
        }

        baseDialog.setCanceledOnTouchOutside(false);

        // Throws ClassCastException when context is not an Activity.
        baseDialog.setOwnerActivity((Activity) context);
        baseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Steps run in order: unregister first so no late result reaches the fields
                // cleared next, then detach the keyboard listener, clear references and finally
                // notify the caller.
                FixAndroidBugUtil.clearTextLineCache();
                if (callbackId != null) {
                    HttpMessageDump.getInstance().unregister(callbackId);
                    callbackId = null;
                }

                if (baseDialog != null) {
                    baseDialog.removeKeyboardListener(DynamicDetailDialog.this);
                }

                clearReferences();

                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        View view = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_detail_activity_new, null);
        // Inflated without a parent, so the root gets explicit MATCH_PARENT params to fill the
        // dialog.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initViews(view);
        baseDialog.setContentView(view);
        baseDialog.addKeyboardListener(view, this);
        return this;
    }

    /**
     * Removes every pending handler callback, including the delayed animation stop and keyboard
     * runnables, before the handler is dropped, so none of them runs against the nulled views.
     */
    private void clearReferences() {
        this.context = null;
        this.videoPlayerListener = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        baseDialog = null;
        userNews = null;
        zanAnimImage =null;
        recyclerView = null;
        adapter = null;
        loadingLayout = null;
        progressBar =null;
        keyboardView = null;
        commentView = null;
        poper = null;
    }

    /**
     * Shows the dialog, registers for results, binds whatever news withNews supplied and then
     * fetches the item by id; the reply goes to onUserNewsLoaded.
     */
    public void showById(long newsId) {
        if (baseDialog != null) {
            // A destroyed dialog returns here, before any registration or request.
            if (baseDialog.destroyed) {
                return;
            }
            // Any exception from showing is swallowed so the registration and loading below still
            // run.
            try {
                if (!baseDialog.isShowing()) {
                    baseDialog.show();
                    MeshowUtilActionEvent.postSimple("199", "99");
                }
            } catch (Exception e) {
            }
        }

        if (TextUtils.isEmpty(callbackId)) {
            callbackId = HttpMessageDump.getInstance().addCallback(this);
        }

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.showLoading();
        }

        bindNewsToViews();

        // Stored before the request so a retry through reloadNewsDetail can reuse the id when no
        // news has been parsed.
        pendingNewsId = newsId;
        loadNewsById(newsId);

        // Posts an asynchronous message to the handler registered under "BackPlayingMgr" through
        // HttpMessageDump.
        HttpMessageDump.getInstance().sendAsync("BackPlayingMgr", -65463);
    }

    public void show() {
        // show needs the news from withNews; it then refreshes it from the server by its
        // createTime in reloadNewsDetail.
        if (this.userNews == null) return;

        if (baseDialog != null) {
            if (baseDialog.destroyed) {
                return;
            }
            try {
                if (!baseDialog.isShowing()) {
                    baseDialog.show();
                    MeshowUtilActionEvent.postSimple("199", "99");
                }
            } catch (Exception e) {
            }
        }

        if (TextUtils.isEmpty(callbackId)) {
            callbackId = HttpMessageDump.getInstance().addCallback(this);
        }

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.showLoading();
        }

        bindNewsToViews();

        reloadNewsDetail();

        HttpMessageDump.getInstance().sendAsync("BackPlayingMgr", -65463);
    }

    /**
     * Returns false after dismissal, since baseDialog is nulled then.
     */
    public boolean isShowing() {
        if (baseDialog == null) return false;

        return baseDialog.isShowing();
    }

    /**
     * Offers delete when userNews.id matches the logged-in user id and report otherwise; the menu
     * holds just one of the two items.
     */
    private void showNewsMenu() {
        if (userNews == null) return;

        boolean isMyNews = false;
        if (userNews.id == MeshowSetting.getInstance().getUserId()) {
            isMyNews = true;
        }

        ReportContextMenu dynamicMenu = new ReportContextMenu(context);
        if (isMyNews) {
            dynamicMenu.addItem(R.string.kk_delete, R.color.kk_ffb300, (View view) -> onDeleteMenuClick(dynamicMenu, view), R.id.dynamic_list_item_delete);
        } else {
            dynamicMenu.addItem(R.string.kk_user_report_title, R.color.kk_333333, (view) -> onReportMenuClick(dynamicMenu, view), R.id.dynamic_list_item_report);
        }
        dynamicMenu.show();
    }

    /**
     * Visitors are routed to Util.openRoomDefault instead of the report choices; the menu is
     * dismissed on both paths.
     */
    private void onReportMenuClick(ReportContextMenu dynamicMenu,View view){
        if (CommonSetting.getInstance().isVisitor()) {
            Util.openRoomDefault(context);
            dynamicMenu.dismiss();
        } else {
            showReportMenu();
            dynamicMenu.dismiss();
        }
    }



    private void showCommentMenu(NewsComment comment, int position) {
        IosContextMenu menu = new IosContextMenu(context);
        menu.setCancelIndex(1);
        menu.addStyledItem(R.string.kk_delete, R.color.kk_standard_pink, (view) -> confirmDeleteComment(comment, position, menu, view), R.id.dynamic_list_item);
        menu.buildAndShow();
    }

    /**
     * The context menu is dismissed at once; the confirmation dialog carries the delete action on
     * its negative button.
     */
    private void confirmDeleteComment(NewsComment comment, int position, IosContextMenu menu, View view) {
        new KKDialog.Builder(context)
                .setMessage(R.string.kk_dynamic_video_dialog_delete_comment)
                .setNegativeButton(R.string.kk_delete, (dialog) -> deleteComment(comment, position, dialog))
                .create2().show();
        menu.dismiss();
    }

    private void deleteComment(NewsComment comment, int position, KKDialog dialog) {
        if (adapter != null) {
            // The adapter removes the comment using both the object and its list position.
            adapter.deleteComment(comment, position);
        }
    }

    private void onDeleteMenuClick(ReportContextMenu dynamicMenu, View view) {
        KKNullCheck.ifNotEmpty(userNews, (news) -> showDeleteNewsDialog(news));
        dynamicMenu.dismiss();
    }

    /**
     * newsType 3 selects the video wording for the confirmation, any other type the general news
     * wording.
     */
    private void showDeleteNewsDialog(UserNews news) {
        String deleteMessage = null;
        if (news.newsType == 3) {
            deleteMessage = context.getString(R.string.kk_dynamic_video_dialog_delete);
        } else {
            deleteMessage = context.getString(R.string.kk_dynamic_news_dialog_delete);
        }
        new KKDialog.Builder(context)
                .setMessage(deleteMessage)
                .setNegativeButton(R.string.kk_delete, (dialog) -> deleteNews(news, dialog))
                .create2().show();
    }

    private void deleteNews(UserNews news, KKDialog dialog) {
        // The item's createTime is the id sent for deletion; the parser carries it back as the
        // "newsId" extra, which the delete branch of onResult reads.
        HttpTaskManager.getInstance().submit(new DeleteNewsReq(context, news.createTime) {
            @Override
            public Parser createParser() {
                Parser parser = new RcParser();
                parser.putExtra("newsId", news.createTime);
                return parser;
            }
        });
    }

    /**
     * Dispatches every result delivered through the HttpMessageDump registration by getMode;
     * results of requests with their own callback (detail, comments, state, report) do not pass
     * through here.
     */
    @Override
    public void onResult(final Parser httpTask) throws Exception {
        if (httpTask.getMode() == 20006003) {
            // On success the id is passed to DynamicPublishManager.isSaved, a toast is shown and
            // the dialog dismissed, which runs the cleanup in onDismiss.
            if (httpTask.getResultCode() == 0L) {
                long newsId = (long) httpTask.getExtra("newsId");
                DynamicPublishManager.getInstance().isSaved(newsId);
                Util.showToastById(R.string.kk_news_delete_success);
                dismissDialog();
                MeshowUtilActionEvent.insertNormalPage(context, "84", "9102");
            } else {
                Util.showToastById(R.string.kk_news_deltet_fail);
                Log.logError("xxx", "delete fail rc = " + httpTask.getResultCode());
            }
        } else if (httpTask.getMode() == -65519) {
            if (httpTask instanceof AppMsgParser) {
                if (adapter != null) {
                    adapter.addComment(((UserNewsComment) ((AppMsgParser) httpTask).getData()).comment);
                }
                Util.hideKeyboard(context, commentView.commentEdit);
                if (commentView != null) {
                    commentView.clearComment();
                }
                MeshowUtilActionEvent.postSimple("199", "19909");
            }
        } else if (httpTask.getMode() == 20006006) {
            if (httpTask.getResultCode() == 0L) {
                NewsComment comment = (NewsComment) httpTask.getExtra("NewsComment");
                if (adapter != null) {
                    adapter.removeComment(comment);
                }
            }
        } else if (httpTask.getMode() == 20006026) {
            if (httpTask.isSuccess()) {
                Log.logHttpReturn(TAG, "zan on res true");
                if (userNews != null) {
                    userNews.read = true;
                    userNews.sortOrder++;
                }
                playZanAnimation();
                refreshNewsInAdapter();
            } else {
                Util.showToastOnUiThread(context.getString(R.string.zan_failed));
            }
        } else if (httpTask.getMode() == 20006027) {
            if (httpTask.isSuccess()) {
                Log.logHttpReturn(TAG, "zan on res false");
                if (userNews != null) {
                    userNews.read = false;
                    userNews.sortOrder--;
                }
                refreshNewsInAdapter();
            } else {
                Util.showToastOnUiThread(context.getString(R.string.unzan_failed));
            }
        } else if (httpTask.getMode() == 20006028) {
            // Result code 6190002 is accepted like 0. The change is applied to a clone of the
            // parser's comment: likeCount goes to 0 and commentCount drops by one, e.g. likeCount
            // 1 and commentCount 6 become 0 and 5, and the clone is posted to the adapter.
            if (httpTask.getResultCode() == 0 || httpTask.getResultCode() == 6190002L) {
                NewsComment comment = (NewsComment) ((AddPraiseParser) httpTask).comment.clone();
                comment.likeCount = 0;
                comment.commentCount--;

                if (adapter != null) {
                    adapter.postComment(comment);
                }
            }
        } else if (httpTask.getMode() == 20006019) {
            long resultCode = httpTask.getResultCode();

            // Mirror of the previous branch: likeCount 0 and commentCount 5 become 1 and 6. The
            // comment id is marked as animating before the post so the adapter sees the mark when
            // it rebinds. The input is then hidden and cleared, and the logged event code depends
            // on which accepted result code arrived.
            if (resultCode == 0 || resultCode == 6190002L) {
                NewsComment comment = (NewsComment) ((AddPraiseParser) httpTask).comment.clone();

                if (adapter != null) {
                    comment.likeCount = 1;
                    comment.commentCount++;
                    adapter.addAnimatingId(comment.commentId);

                    adapter.postComment(comment);
                }

                if (commentView != null) {
                    Util.hideKeyboard(context, commentView.commentEdit);
                    commentView.clearComment();
                }

                MeshowUtilActionEvent.insertNormalPage(context, "84", resultCode == 6190002L ? "8009" : "8008");
            }
        } else if (httpTask.getMode() == 10003001) {
            // Follow success shows a toast and updates the adapter by the followed id; unfollow
            // below updates the adapter without a toast.
            if (httpTask.isSuccess()) {
                if (httpTask instanceof FollowParser) {
                    Util.showToastById(R.string.kk_follow_success);
                    if (adapter != null) {
                        adapter.onUserFollowed(((FollowParser) httpTask).getFollowId());
                    }
                }
            }
        } else if (httpTask.getMode() == 10003002) {
            if (httpTask.isSuccess()) {
                if (httpTask instanceof CancelFollowParser) {
                    if (adapter != null) {
                        adapter.onUserUnfollowed(((CancelFollowParser) httpTask).getActorId());
                    }
                }
            }
        } else if (httpTask.getMode() == -65501) {
            reloadNewsDetail();
        }
    }


    /**
     * Run by the handler once the frames of playZanAnimation have elapsed; hides the overlay image
     * again.
     */
    private void stopZanAnimation() {
        zanAnimation.stop();
        zanAnimImage.setVisibility(View.GONE);
    }

    /**
     * Reached from the "comment exists" dialog. A comment the adapter reports as liked gets a
     * toast and no request. Otherwise the parser's comment is the adapter's own entry from
     * findComment, so the result branch clones the adapter's copy.
     */
    private void praiseComment(NewsComment comment, KKDialog dialog) {
        if (adapter != null && adapter.isLiked(comment)) {
            Util.showToastById(R.string.kk_has_agreed);
        } else {
            HttpTaskManager.getInstance().submit(new AddPraiseReq(context, comment.commentId) {
                @Override
                public long[] getSilentCodes() {
                    // The same two codes the like result branch in onResult accepts as success.
                    return new long[]{0L, 6190002L};
                }

                @Override
                public Parser createParser() {
                    AddPraiseParser parser = new AddPraiseParser();
                    if (adapter != null) {
                        parser.comment = adapter.findComment(comment);
                    }

                    return parser;
                }
            });
        }
    }

    /**
     * Hides the loading state, then pushes userNews to the comment view and adapter and starts the
     * first comment page if any exist. For the user's own item it also requests its state.
     */
    private void bindNewsToViews() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.hideAll();
        }

        if (userNews == null) return;

        if (userNews.id == CommonSetting.getInstance().getUserId()) {
            requestNewsState(userNews.createTime);
        }

        if (commentView != null) {
            commentView.setUserNews(userNews);
        }
        // priority is read as the total comment count.
        totalCommentCount = userNews.priority;
        if (adapter != null) {

            adapter.setNews(userNews);

            if (totalCommentCount > 0) {
                // Page index is the loaded count divided by 20, rounded up: 0 comments gives 0, 20
                // gives 1, 25 gives 2.
                int pageToLoad = adapter.getCommentCount() % 20 == 0 ? adapter.getCommentCount() / 20 : (adapter.getCommentCount() / 20 + 1);
                loadComments(pageToLoad, 20);
            }
        }


    }

    /**
     * Wires the adapter callbacks, scroll paging, retry button, comment input and
     * tap-to-hide-keyboard; the adapter is created with the context and video listener this object
     * holds.
     */
    private void initViews(View view) {
        zanAnimImage = view.findViewById(R.id.zan_anim_img);
        if (zanAnimation == null) {
            zanAnimation = createZanAnimation(zanAnimImage);
        }
        zanAnimImage.setVisibility(View.GONE);
        initTitleBar(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DynamicDetailRecyclerAdapter(context, recyclerView, videoPlayerListener);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new DynamicDetailRecyclerAdapter.Listener() {
            @Override
            public void onMoreClick() {
                showNewsMenu();
                MeshowUtilActionEvent.postSimple("199", "19905");
            }

            @Override
            public void onCommentClick() {
                // Logged-out users are sent to login; users who must bind a phone get that dialog
                // instead of the editor.
                if (checkLoginRequired()) {
                    return;
                }

                if (Util.needBindPhone()) {
                    Util.showForgotPasswordDialog(context);
                } else {
                    if (commentView != null) {
                        commentView.openEditor();
                        MeshowUtilActionEvent.postSimple("199", "19903");
                    }
                }
            }

            @Override
            public void onFollowClick() {
                if (userNews != null) {
                    // Requests praise when read is false and cancellation when it is true.
                    praiseNews(!userNews.read);
                }
            }

            @Override
            public void onLikeClick(NewsComment comment, int position) {
                onCommentLike(comment, position);
            }

            @Override
            public void onShareClick() {
                DynamicDetailDialog.this.onShareClick();
            }
        });

        adapter.setOnLongClickListener(new DynamicDetailRecyclerAdapter.OnLongClickListener() {
            @Override
            public void onCommentDelete(NewsComment comment, int position) {
                showCommentMenu(comment, position);
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Loads more once the last visible row is the adapter's last item and that item is
                // the load-more row; loadComments ignores the call while a page is pending. The
                // current comment count is passed as pageStart.
                if (adapter != null && lastPosition == adapter.getItemCount() - 1
                        && adapter.getItemViewType(lastPosition) == DynamicDetailRecyclerAdapter.ItemType.ITEM_TYPE_LOAD_MORE.ordinal()) {
                    loadComments(adapter.getCommentCount(), 20);
                }
            }
        });

        loadingLayout = view.findViewById(R.id.loading_ly);
        progressBar = view.findViewById(R.id.loading_progress);
        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads through reloadNewsDetail, which falls back to pendingNewsId.
                reloadNewsDetail();
            }
        });
        keyboardView = view.findViewById(R.id.keyboard_view);

        commentView = view.findViewById(R.id.comment_view);
        commentView.setCommentCallBack(new AddCommentView.ICommentCallBack() {
            @Override
            public void onCommentDuplicate(NewsComment comment) {
                showCommentExist(comment);
                if (commentView != null) {
                    Util.hideKeyboard(context, commentView.commentEdit);
                }
            }

            @Override
            public void onCommentAdded(NewsComment comment) {
                UserNewsComment userNewsComment = new UserNewsComment();
                if (userNews != null) {
                    // The item's createTime is stored as commentId of the wrapper, the same id
                    // used for the item in the other requests here.
                    userNewsComment.commentId = userNews.createTime;
                }
                userNewsComment.comment = comment;

                AppMsgReq req = new AppMsgReq() {
                    @Override
                    public int getRequestType() {
                        return -65519;
                    }

                    @Override
                    public AppMsgParser createParser() {
                        AppMsgParser parser = new AppMsgParser();
                        parser.setData(userNewsComment);
                        return parser;
                    }
                };


                // Sent through HttpMessageDump, so the reply arrives in onResult rather than in a
                // per-request callback.
                HttpMessageDump.getInstance().sendRequest(req);
            }
        });

        KeyboardLayout root = view.findViewById(R.id.root_view);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentView != null) {
                    Util.hideKeyboard(context, commentView.commentEdit);
                }
            }
        });

        // Holds the share popup; onShareClick checks it to avoid opening the share pop twice.
        poper = new RoomPoper(view);
    }

    private void initTitleBar(View view) {
        TextView title = view.findViewById(R.id.kk_title_text);
        title.setText(R.string.kk_dynamic_detail);

        ImageView back = view.findViewById(R.id.left_bt);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal runs the cleanup listener before the event below is logged.
                dismissDialog();
                MeshowUtilActionEvent.insertNormalPage(context, "84", "98");
            }
        });
    }

    /**
     * Does nothing when the dialog is gone or hidden, so calling it twice is harmless.
     */
    public void dismissDialog(){
        if (baseDialog != null && baseDialog.isShowing()) {
            baseDialog.dismiss();
        }
    }

    /**
     * likeCount 1 is read as "liked by this user", so it sends a cancel, and any other value sends
     * a like. Both parsers wrap the passed comment, which the result branches clone and post back
     * to the adapter.
     */
    public void onCommentLike(NewsComment comment, int position) {
        if (checkLoginRequired()) {
            return;
        }
        if (Util.needBindPhone()) {
            Util.showForgotPasswordDialog(context);
        } else {
            if (comment.likeCount == 1) {
                HttpTaskManager.getInstance().submit(new CancelPraiseReq(context, comment.commentId) {
                    @Override
                    public long[] getSilentCodes() {
                        return new long[]{0L, 6190002L};
                    }

                    @Override
                    public Parser createParser() {
                        return new AddPraiseParser(comment);
                    }
                });
                MeshowUtilActionEvent.postSimple("199", "19907");
            } else {
                HttpTaskManager.getInstance().submit(new AddPraiseReq(context, comment.commentId) {
                    @Override
                    public long[] getSilentCodes() {
                        return new long[]{0L, 6190002L};
                    }

                    @Override
                    public Parser createParser() {
                        return new AddPraiseParser(comment);
                    }
                });
                MeshowUtilActionEvent.postSimple("199", "19910");
            }
        }
    }

    private void onShareClick() {
        // Returns when the share pop is already showing, so a second tap doesn't stack another
        // one.
        if (poper != null && poper.isShowing() && poper.getPopable() instanceof ShareTypePop) {
            return;
        }

        if (userNews == null) {
            return;
        }
        if (Util.needBindPhone()) {
            Util.showForgotPasswordDialog(context);
        } else {
            if (poper != null) {
                // The listener is set before showing so the 0.5 dimming set below is undone back
                // to 1 when the pop closes.
                poper.setOnDismissListener(() -> restoreWindowAlpha());
                Util.showSharePop(context, poper, userNews, 9);
                Util.setWindowAlpha(context, 0.5f);
            }

            MeshowUtilActionEvent.postSimple("199", "19904");
        }
    }

    private void restoreWindowAlpha() {
        Util.setWindowAlpha(context, 1f);
    }


    /**
     * Checks run in order: login, presence of news, phone binding; true sends a praise and false a
     * cancellation, both keyed by createTime.
     */
    private void praiseNews(boolean isPraised) {
        if (checkLoginRequired()) {
            return;
        }
        if (userNews == null) {
            return;
        }
        if (Util.needBindPhone()) {
            Util.showForgotPasswordDialog(context);
            return;
        }
        Log.logHttpReturn(TAG, "zan boolean = " + isPraised);
        if (isPraised) {
            HttpTaskManager.getInstance().submit(new AddNewsPraiseReq(context, userNews.createTime));
            MeshowUtilActionEvent.postSimple("199", "19902");
        } else {
            HttpTaskManager.getInstance().submit(new CancelNewsPraiseReq(context, userNews.createTime));
            MeshowUtilActionEvent.postSimple("199", "19908");
        }
    }

    /**
     * Uses the createTime of userNews as the request id when it is set, and otherwise the last
     * known news id.
     */
    private void reloadNewsDetail() {
        if (userNews != null) {
            pendingNewsId = userNews.createTime;
        }
        HttpTaskManager.getInstance().submit(
                new GetNewsInfoByNewsIdReq(context, pendingNewsId, new IHttpCallback<UserNewParser>() {
                    @Override
                    public void onResult(UserNewParser parser) {
                        if (parser.getResultCode() == 0L) {
                            if (loadingLayout != null) {
                                loadingLayout.setVisibility(View.GONE);
                            }
                            if (progressBar != null) {
                                progressBar.hideAll();
                            }

                            // The parsed object replaces userNews directly, without the clone
                            // withNews makes; bindNewsToViews then reloads comments for it.
                            userNews = parser.parsedNews;


                            if (userNews != null) {
                                bindNewsToViews();
                            } else {
                                if (loadingLayout != null) {
                                    loadingLayout.setVisibility(View.VISIBLE);
                                }
                                if (progressBar != null) {
                                    progressBar.showRetry();
                                }
                            }

                        } else {
                            if (loadingLayout != null) {
                                loadingLayout.setVisibility(View.VISIBLE);
                            }
                            if (progressBar != null) {
                                progressBar.showRetry();
                            }
                        }
                    }
                }));
    }

    /**
     * Reads userNews.createTime, so userNews must be set. New comments already in the adapter's
     * data, found with contains, are skipped. hasMore compares the loaded count with
     * totalCommentCount: with a total of 45, 20 loaded and 20 new, 40 < 45 keeps paging; 5 more
     * reach 45 and stop it.
     */
    private void loadComments(int pageStart, int numPerPage) {
        if (loadingComments) return;

        loadingComments = true;
        HttpTaskManager.getInstance().submit(
                new GetNewsCommentReq(context, userNews.createTime, pageStart, numPerPage, new IHttpCallback<NewsCommentListParser>() {
                    @Override
                    public void onResult(NewsCommentListParser parser) {
                        if (parser.getResultCode() == 0L) {
                            if (parser.comments != null) {
                                List<NewsComment> comments = parser.comments;

                                List<NewsComment> commentsToAppend = new ArrayList<NewsComment>();

                                if (adapter != null) {
                                    for (NewsComment comment : comments) {
                                        if (adapter.getData().contains(comment)) {
                                            continue;
                                        }

                                        commentsToAppend.add(comment);
                                    }

                                    boolean hasMore = (commentsToAppend.size() + adapter.getCommentCount()) < totalCommentCount;

                                    adapter.appendComments(commentsToAppend, hasMore);
                                }
                            }
                        } else {
                            Log.logDoTaskMsgIn(TAG, "get comment fail " + parser.getResultCode());
                        }

                        // Cleared on success and failure alike, so the next scroll can request
                        // again.
                        loadingComments = false;
                    }
                }) {
                    @Override
                    public long[] getSilentCodes() {
                        // 0 and 6070006 are the codes listed as silent for this request.
                        return new long[]{0L, 6070006L};
                    }
                });
    }

    /**
     * The reply is handled by onUserNewsLoaded, which mirrors the callback in reloadNewsDetail.
     */
    private void loadNewsById(long newsId) {

        HttpTaskManager.getInstance().submit(new GetNewsInfoByNewsIdReq(context, newsId, (parser) -> onUserNewsLoaded(parser)));
    }

    /**
     * A success code with no parsed news is treated like a failure and offers retry. Retry calls
     * reloadNewsDetail, which reuses the last known news id.
     */
    private void onUserNewsLoaded(UserNewParser parser) throws Exception {
        if (parser.getResultCode() == 0L) {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.hideAll();
            }

            userNews = parser.parsedNews;
            if (userNews != null) {
                bindNewsToViews();
            } else {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                if (progressBar != null) {
                    progressBar.showRetry();
                }
            }
        } else {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            if (progressBar != null) {
                progressBar.showRetry();
            }
        }
    }

    /**
     * Pushes the updated read and sortOrder values to the adapter after a praise result.
     */
    private void refreshNewsInAdapter() {
        if (userNews == null || adapter == null) {
            return;
        }
        adapter.fetchNewsDetail(userNews);
    }

    private void requestNewsState(long newId){
        // The id is sent as a decimal string built by concatenation.
        HttpTaskManager.getInstance().submit(new GetStateByNewIdReq(context, "" + newId,  new IHttpCallback<NewsStateParser>() {
            @Override
            public void onResult(NewsStateParser parser) {
                if (parser.isSuccess()) {
                    ArrayList<NewsState> states = parser.states;
                    if (states != null && states.size() > 0 && states.get(0) != null) {
                        int unreadCount = states.get(0).unreadCount;

                    }
                }

            }
        }));
    }

    /**
     * 评论已存在,点击按钮，再输入
     */
    private void openCommentEditor(KKDialog dialog) {
        if(commentView != null) commentView.openEditor();
    }

    /**
     * The positive button likes the existing comment through praiseComment; the neutral button
     * reopens the editor.
     */
    public void showCommentExist(NewsComment comment) {
        new KKDialog.Builder(context)
                .setMessage(R.string.kk_dynamic_comment_exist)
                .setPositiveButton(R.string.kk_dynamic_comment_up_ta, (dialog) -> praiseComment(comment, dialog))
                .setNeutralButton(R.string.kk_dynamic_comment_re_enter, (dialog) -> openCommentEditor(dialog))
                .create2().show();
    }

    /**
     * Lasts frame count times 50 ms, the same step passed to SequenceAnimation; with the 21 frames
     * from createZanAnimation that is 1050 ms before stopZanAnimation runs.
     */
    private void playZanAnimation() {
        if (zanAnimImage == null) {
            return;
        }
        zanAnimImage.setVisibility(View.VISIBLE);

        zanAnimation.start();

        int duration = zanAnimation.getFrameCount() * 50;

        handler.postDelayed(() -> stopZanAnimation(), duration);
    }

    /**
     * Builds 21 frames: 20 drawables looked up by name with a two-digit counter appended, e.g. i =
     * 5 gives suffix "00005" and i = 12 gives "00012", followed by a transparent color frame. Each
     * frame is loaded through Glide at 263 by 263; null images or ids are skipped.
     */
    public static SequenceAnimation createZanAnimation(ImageView image) {
        Integer[] animations = new Integer[21];
        for (int i = 1; i <= 20; i++) {
            animations[i - 1] = ResourceUtil.getDrawableIdByName("kk_dynamic_zan_xin_000" + (i < 10 ? "0" + i : i));
        }
        animations[20] = R.color.transparent;

        SequenceAnimation desAnim = new SequenceAnimation<Integer>(image, animations, 50) {
            @Override
            protected void loadFrame(ImageView image, Integer value) {
                if (image == null || value == null) {
                    return;
                }
                GlideUtil.loadImageResWithModifier(image, value, (modifier) -> modifier.setSize(263, 263));
            }
        };
        return desAnim;
    }

    @Override
    public void onKeyboardHidden() {
        // Posted to the handler so the layout change runs on its Looper. The spacer's params are
        // fetched once and cached; a height of 0 collapses it, and the editor is hidden after a
        // delay.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (keyboardView != null) {
                    if (keyboardLayoutParams == null) {
                        keyboardLayoutParams = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
                    }

                    keyboardLayoutParams.height = 0;
                    keyboardView.setLayoutParams(keyboardLayoutParams);
                }

                if (commentView != null) {
                    commentView.hideEditorDelayed();
                }
            }
        });
    }

    @Override
    public void onKeyboardShown(final int height) {
        // The spacer takes the reported keyboard height and the editor is opened, so the input
        // sits above the keyboard.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (keyboardView != null) {
                    if (keyboardLayoutParams == null) {
                        keyboardLayoutParams = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
                    }

                    keyboardLayoutParams.height = height;
                    keyboardView.setLayoutParams(keyboardLayoutParams);
                }

                if (commentView != null) {
                    commentView.openEditor();
                }
            }
        });
    }

    /**
     * Four reason items map to reason codes 1 to 4 through the report methods below; each first
     * fetches report info before anything is sent.
     */
    private void showReportMenu() {
        ReportContextMenu menu = new ReportContextMenu(context);
        menu.addItem(R.string.kk_user_report_red, (view) -> onRedClick(menu, view));
        menu.addItem(R.string.kk_user_report_yellow, (view) -> onYellowClick(menu, view));
        menu.addItem(R.string.kk_user_report_green, (view) -> onGreenClick(menu, view));
        menu.addItem(R.string.kk_user_report_other, (view) -> onOtherClick(menu, view));
        menu.showUserReportEntry();
        menu.show();
        menu.setOnActionClick(1);
    }


    private void onRedClick(ReportContextMenu menu, View view) {
        // The report only runs if onReportInfoParsed invokes the callback.
        fetchReportInfo(() -> reportRed(menu));
    }

    private void onYellowClick(ReportContextMenu menu, View view) {
        fetchReportInfo(() -> reportYellow(menu));

    }

    private void onGreenClick(ReportContextMenu menu, View view) {
        fetchReportInfo(() -> reportGreen(menu));
    }

    private void onOtherClick(ReportContextMenu menu, View view) {
        fetchReportInfo(() -> reportOther(menu));
    }

    private void reportRed(ReportContextMenu menu) {
        reportNews(1);
        menu.dismiss();
    }

    private void reportYellow(ReportContextMenu menu) {
        reportNews(2);
        menu.dismiss();
    }

    private void reportGreen(ReportContextMenu menu) {
        reportNews(3);
        menu.dismiss();
    }

    private void reportOther(ReportContextMenu menu) {
        reportNews(4);
        menu.dismiss();
    }

    /**
     * Uses report type 3 with the item's createTime as report id. liveId is set when userNews.id
     * is positive and the description when a thumbnail exists. Nothing is sent when userNews or
     * context is null, as after dismissal.
     */
    private void reportNews(int attr) {
        CommitReportV2 commitReport = new CommitReportV2();
        commitReport.setReportType(3);
        if (userNews != null && context != null) {
            if (userNews.id > 0) {
                commitReport.setLiveId(userNews.id);
            }
            if (!TextUtils.isEmpty(userNews.thumbnail)) {
                commitReport.setDescription(userNews.thumbnail);
            }
            commitReport.setReportId(userNews.createTime);
            commitReport.setReasonCode(attr);
            HttpTaskManager.getInstance().submit(new UserReportReq(context, commitReport,(parser) -> onReportResult(commitReport, parser)));
        }
    }

    private void onReportResult(CommitReportV2 commitReport, RcParser parser) throws Exception {
        // On success the reason code is logged and a toast shown; failures are silent here.
        if (parser.isSuccess()) {
            Util.logActionEvent(context, commitReport.getReasonCode());
            Util.showToastById(R.string.kk_user_report_success);
        }
    }


    private void fetchReportInfo(Callback0 callback) {
        HttpTaskManager.getInstance().submit(new GetReportInfo(context, (parser) -> onReportInfoParsed(callback, parser)));
    }

    /**
     * Checks run in order. While the rule flag is set, the rule dialog is shown and the report is
     * dropped. Status 2 shows a fixed tip, -1 shows the server text, and 0 asks for confirmation
     * before running the callback. Any other status is blocked with the server text when
     * invalidReportInMonth exceeds 1, and runs the callback otherwise: status 1 with 2 invalid
     * reports is blocked, with 1 it proceeds.
     */
    private void onReportInfoParsed(Callback0 callback, KKParser parser) throws Exception {
        reportStatus = ((ReportInfoBean) parser.getData()).reportStatus;
        if (MeshowSetting.getInstance().isShowReportRule()) {
            showReportRule();
        } else if (reportStatus == 2) {
            Util.showToastById(R.string.kk_report_tip);
        } else if (reportStatus == -1) {
            Util.showToastOnUiThread(((ReportInfoBean) parser.getData()).content);
        } else if (reportStatus == 0) {
            new KKDialog.Builder(context)
                    .setMessage(((ReportInfoBean) parser.getData()).content)
                    .setPositiveButton(R.string.kk_ok, (dialog) -> callback.invoke())
                    .create2().show();
        } else if (((ReportInfoBean) parser.getData()).invalidReportInMonth > 1) {
            Util.showToastOnUiThread(((ReportInfoBean) parser.getData()).content);
        } else {
            callback.invoke();
        }
    }

    private void showReportRule() {
        new ReportRuleDialog(context).show();
        // Clearing the flag means the next report attempt skips the rule dialog.
        MeshowSetting.getInstance().setShowReportRule(false);
    }

    /**
     * Starts login and returns true when the user is logged out; callers return early on true.
     */
    private boolean checkLoginRequired() {
        if (MeshowSetting.getInstance().isLoggedOut()) {
            UserLogin.startLogin(context);
            return true;
        }
        return false;
    }


    /**
     * Called once the dialog has been dismissed and this object's references cleared.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
