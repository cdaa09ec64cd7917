/*
 * A news item is bound by showNews, which resets keyboard state and comment paging, fills the
 * header, hands the item to the adapter, and requests the first comment page. onNewsSwiped steps
 * currentIndex through newsList and calls showNews, fetching more hot news near the end of the
 * list. Keyboard callbacks are replayed on handler, and a placeholder view is sized to the
 * keyboard height. Requests that have their own callback handle their replies inline. At dismissal
 * clearState nulls the handler, views and adapter, which is why many methods null-check them.
 */
package com.galmeto.meshow.dynamic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.dialog.BaseDialog;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.room.online.AudioManagerHelper;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.KKParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.http.parser.UserNewParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.NewsMediaSource;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.SequenceAnimation;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.kkcommon.widget.SwipeBackLayout;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.discovery.DynamicPublishManager;
import com.galmeto.meshow.dynamic.adapter.DynamicDetailRecyclerAdapter;
import com.galmeto.meshow.dynamic.adapter.DynamicVideoRecyclerAdapter;
import com.galmeto.meshow.room.sns.httpparser.AddPraiseParser;
import com.galmeto.meshow.room.sns.httpparser.HotNewsListParser;
import com.galmeto.meshow.room.sns.httpparser.NewsCommentListParser;
import com.galmeto.meshow.room.sns.req.AddNewsPraiseReq;
import com.galmeto.meshow.room.sns.req.AddPraiseReq;
import com.galmeto.meshow.room.sns.req.CancelNewsPraiseReq;
import com.galmeto.meshow.room.sns.req.CancelPraiseReq;
import com.galmeto.meshow.room.sns.req.DeleteNewsCommentReq;
import com.galmeto.meshow.room.sns.req.DeleteNewsReq;
import com.galmeto.meshow.room.sns.req.GetHotNewsReq;
import com.galmeto.meshow.room.sns.req.GetNewsCommentReq;
import com.galmeto.meshow.room.sns.req.GetNewsInfoByNewsIdReq;
import com.galmeto.meshow.room.sns.req.GetReportInfo;
import com.galmeto.meshow.room.sns.req.UserReportReq;
import com.galmeto.meshow.room.struct.ReportInfoBean;
import com.galmeto.meshow.room.widget.ReportRuleDialog;
import com.galmeto.meshow.widget.AddCommentView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen detail view for one news item, with a swipeable list of further items, comments,
 * praise, follow and report actions. Server replies that reach onResult are told apart by parser
 * mode. The DynamicVideoDetail* listener classes beside it call back into the package-private
 * members here.
 */
public class DynamicVideoDetailDialog implements IHttpCallback, BaseActivity.KeyboardListener {

    public static final String TAG = "DynamicVideoDetailDialog";

    /**
     * Hosting dialog. dismissDialog and the minimise menu item dismiss it, and clearState drops
     * it.
     */
    BaseDialog dialog;
    /**
     * Swiping this layout switches between news items. showNews, keyboard hiding and hot-news
     * loading turn pull-to-back on only when newsList has entries.
     */
    SwipeBackLayout swipeBackLayout;
    /**
     * Read in onNewsSwiped: more hot news is requested only when this listener exists and reports
     * isPaused().
     */
    DynamicVideoPlayerListener playerListener;
    /**
     * Makes each keyboard shown/hidden transition apply only once. The adapter listener also reads
     * it before changing pull-to-back on fullscreen changes.
     */
    boolean keyboardShown;
    /**
     * Runs reposted and delayed UI work. clearState removes all its callbacks and then nulls it.
     */
    Handler handler;
    Context context;

    // 动态视频列表
    List<UserNews> newsList;
    /**
     * Renders the current item and its comments. Most uses null-check it, because clearState nulls
     * it during dismissal.
     */
    DynamicVideoRecyclerAdapter adapter;

    private RecyclerView recyclerView;
    /**
     * Used by scrollToItem to find the first and last visible positions.
     */
    LinearLayoutManager layoutManager;

    LinearLayout titleBar;
    ImageView closeButton;

    TextView nameView;
    TextView timeView;
    private ImageView avatarView;
    private TextView followView;

    /**
     * Position of currentNews in newsList. showNews sets it by matching createTime, and
     * onNewsSwiped moves it by one.
     */
    int currentIndex;
    UserNews currentNews;
    /**
     * True when the media is wider than tall. In that case the header is drawn transparent over
     * the video and the flow listener shifts the comment bar.
     */
    boolean headerOverlay;
    /**
     * While true, both keyboard callbacks return without doing anything.
     */
    private boolean released;
    /**
     * True while a comment page request is in flight. loadMoreComments skips while it is set, and
     * every reply clears it. showNews resets it so a newly shown item can start loading.
     */
    private boolean commentLoading;
    private boolean loadMoreEnabled = true;
    /**
     * Set when the minimise item is picked. The dismiss listener then pauses the player instead of
     * releasing it, and resets this flag.
     */
    boolean pendingBackPlay;

    /**
     * Start position handed to adapter.setNewsData. It is reset to 0 on each swipe and during
     * teardown.
     */
    private long playPosition;

    private int reportStatus;

    AddCommentView commentInput;
    /**
     * Start index for the next hot-news page. Each reply advances it by both its news and topic
     * counts.
     */
    private int newsOffset;
    private boolean loadingHotNews;
    /**
     * Start index for the next comment page. It grows only by comments that were actually added
     * after duplicate filtering.
     */
    private int commentOffset;
    private int commentPageSize;

    /**
     * Notified last during dismissal, after clearState has run.
     */
    DynamicVideoDetailDialog.DismissListener dismissListener;

    RelativeLayout headerLayout;

    /**
     * scrollToItem sets this when the target item lies below the last visible one.
     */
    boolean pendingScroll;       // 用于滚动到评论区域

    /**
     * The placeholder's layout params, cached on the first keyboard event. Their height follows
     * the keyboard height.
     */
    private RelativeLayout.LayoutParams placeholderParams;
    private View placeholderView;
    private ImageView loadingView;
    /**
     * Frame animation played by showLikeAnimation after a successful news praise.
     */
    private SequenceAnimation loadingAnimation;
    private RoomPoper sharePopup;
    /**
     * Key registered with HttpMessageDump. The dismiss listener unregisters it and nulls this
     * field.
     */
    String dumpKey;

    /**
     * The context menu closes at once. The deletion request is sent only from the confirmation
     * dialog's delete button.
     */
    private void confirmDeleteComment(NewsComment comment, int position, IosContextMenu menu, View v) {
        new KKDialog.Builder(context)
                .setTitle(R.string.kk_dynamic_video_dialog_delete_comment)
                .setNegativeButton(R.string.kk_delete, dialog ->
                        onConfirmDeleteComment(comment, position, dialog))
                .create2().show();
        menu.dismiss();
    }

    /**
     * 返回true表示未登录，已跳转登录
     */
    private boolean showLoginIfVisitor() {
        if (MeshowSetting.getInstance().isVisitor()) {
            UserLogin.startLogin(context);
            return true;
        }
        return false;
    }

    /**
     * newsType 3 selects the video wording for the message, and any other type gets the news
     * wording. The delete button submits the request, and onResult handles the reply.
     */
    final void confirmDeleteNews() {

        new KKDialog.Builder(context)
                .setMessage(currentNews.newsType == 3 ?
                        context.getString(R.string.kk_dynamic_video_dialog_delete) : context.getString(R.string.kk_dynamic_news_dialog_delete))
                .setNegativeButton(R.string.kk_delete, dialog -> {
                    onConfirmDeleteNews(dialog);

                })
                .create2().show();
    }

    /**
     * Scrolls so the target item sits just below the status bar and header. A target at or above
     * the first visible item gets a plain smooth scroll. A visible target is scrolled by pixels so
     * its top lands 30dp below that offset. A target below the visible range gets a smooth scroll
     * and sets pendingScroll. Example: first visible item 0, target 1 with top 900px, offset
     * 300px, 30dp = 90px gives a scroll of 510px. A header that has not been measured yet adds 0
     * to the offset.
     */
    final void scrollToItem(int position) {

        int headerHeight = headerLayout.getMeasuredHeight();

        int offset = Global.statusBarHeight + headerHeight;

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        if (position <= firstVisibleItemPosition) {
            // 滚动到指定位置
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastVisibleItemPosition) {
            // 滚动到指定位置y
            int movePosition = position - firstVisibleItemPosition;
            // getChildAt counts from the first visible child, which is why the index is taken
            // relative to firstVisibleItemPosition.
            View childAt = recyclerView.getChildAt(movePosition);
            int top = childAt.getTop();

            recyclerView.smoothScrollBy(0, top - Util.dpToPx2(30f) - offset);
        } else {
            recyclerView.smoothScrollToPosition(position);
            pendingScroll = true;
        }
    }

    /**
     * Plays the praise frame animation and hides it after frameCount × 50 ms. For example, 20
     * frames give a 1000 ms delay. Nothing happens when the view is absent.
     */
    private void showLikeAnimation() {
        if (loadingView == null)
            return;

        loadingView.setVisibility(View.VISIBLE);
        loadingAnimation.start();

        int duration = loadingAnimation.getFrameCount() * 50;

        handler.postDelayed(() -> stopLoadingAnimation(), duration);
    }

    private void stopLoadingAnimation() {
        loadingAnimation.stop();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 绑定头部数据
     */
    private void bindHeader() {
        // Fills the header from currentNews. thumbnail becomes the name text, videoUrl becomes the
        // rounded avatar, and kind feeds the city line. The avatar placeholder depends on
        // mediaType: 0, 1, or anything else.
        nameView.setText(currentNews.thumbnail);

        int placeholderResId = currentNews.mediaType == 0 ? R.drawable.kk_head_avatar_women :
                currentNews.mediaType == 1 ? R.drawable.kk_head_avatar_men : R.drawable.kk_channel_default;

        GlideUtil.loadImageWithConfig(avatarView, currentNews.videoUrl, modifier -> modifier.setRadius(32), wrap -> wrap.setPlaceholderResId(placeholderResId));

        timeView.setText(Util.getCityName(null, currentNews.kind, false));

        // replyCount is set to 1 when newsId is in the local follow set, otherwise 0; onResult
        // updates it after follow replies. The follow button is hidden when followed or when
        // newsId is the user's own id.
        currentNews.replyCount = CommonSetting.getInstance().hasInFollows(currentNews.newsId) ? 1 : 0;
        followView.setVisibility(currentNews.replyCount == 1 || currentNews.newsId == CommonSetting.getInstance().getUserId() ? View.GONE : View.VISIBLE);

        commentInput.hideEditorDelayed();

        // headerOverlay changes only when mediaSource is present; without one, the previous item's
        // value stays.
        if (currentNews.mediaSource != null) {
            NewsMediaSource ms = currentNews.mediaSource;
            headerOverlay = ms.width > ms.height;
        }

        // 是否覆盖在视频上
        if (!headerOverlay) {
            headerLayout.setBackgroundColor(ColorUtils.setAlphaComponent
                    (context.getResources().getColor(R.color.kk_white), 255));
            titleBar.setBackgroundColor(context.getResources().getColor(R.color.kk_white));
            closeButton.setImageResource(ResourceUtil.getDrawableIdByName("kk_meshow_vert_top_close_black"));

            nameView.setTextColor(context.getResources().getColor(R.color.kk_333333));
            timeView.setTextColor(context.getResources().getColor(R.color.kk_333333));
        } else {
            // Overlaid case: the header background is removed so the video shows through, and the
            // title bar, close icon and texts switch to their light-on-video look.
            headerLayout.setBackgroundDrawable(null);
            titleBar.setBackgroundDrawable(ResourceUtil.getDrawableByName("kk_meshow_vert_top_avatar_backgound9"));
            closeButton.setImageResource(ResourceUtil.getDrawableIdByName("kk_meshow_vert_top_close"));

            nameView.setTextColor(context.getResources().getColor(R.color.kk_white));
            timeView.setTextColor(context.getResources().getColor(R.color.kk_white));
        }

        if (adapter != null)
            adapter.updateControllerNews(currentNews);
    }

    /**
     * Null input is ignored. currentNews must be assigned before bindHeader and loadMoreComments,
     * because both read it. The list is scrolled to the top and comment paging restarts at 0. An
     * item whose newsId is 0 or less is refetched by createTime, and the reply calls showNews
     * again with the full data.
     */
    public void showNews(UserNews news) {

        if (news == null)
            return;

        keyboardShown = false;

        if (swipeBackLayout != null && newsList != null && newsList.size() > 0) {
            swipeBackLayout.setEnablePullToBack(true);
        }

        recyclerView.scrollToPosition(0);

        currentNews = news;
        currentIndex = findNewsIndex(news);
        commentInput.setUserNews(currentNews);

        commentOffset = 0;
        commentLoading = false;

        bindHeader();

        if (adapter != null) {
            // Asks the adapter to start playback for the newly bound item.
            adapter.needAutoPlay = true;
            adapter.setNewsData(news, playPosition, headerOverlay);
            adapter.updateHeaderNews(currentNews);
        }

        if (currentNews.newsId <= 0) {
            reloadCurrentNews();
        }

        loadMoreComments();
        Log.info(TAG, "item = " + news);
    }

    /**
     * 查找动态在列表中的位置
     */
    private int findNewsIndex(UserNews news) {
        // Matches by createTime, not by reference. Returns 0 when news is null or not found, so an
        // unknown item is treated as the first. newsList must be non-null whenever news is.
        int index = 0;
        if (news != null) {
            for (int i = 0; i < newsList.size(); i++) {
                UserNews news1 = newsList.get(i);
                if (news.createTime == news1.createTime) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }


    /**
     * 将评论框滚动到正确的位置
     */
    final void updateCommentBarPosition() {
        // Slides the comment bar in as the list scrolls. Translation starts at 58dp at the top and
        // drops one-for-one with the scroll offset until it reaches 0. Example at density 3 (58dp
        // = 174px): offset 100px gives 74px, and offset 200px gives 0.
        float verticalScrollOffset = recyclerView.computeVerticalScrollOffset();
        if (verticalScrollOffset < 0) {
            commentInput.setTranslationY(Util.dpToPx(context, 58f));
        } else if (verticalScrollOffset >= 0 && verticalScrollOffset <= Util.dpToPx(context, 58f)) {
            commentInput.setTranslationY(Util.dpToPx(context, 58f) - verticalScrollOffset);
        } else {
            commentInput.setTranslationY(0);
        }
    }

    @Override
    public void onKeyboardHidden() {
        if (released)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!keyboardShown)
                    return;
                keyboardShown = false;

                if (swipeBackLayout != null && newsList != null && newsList.size() > 0) {
                    swipeBackLayout.setEnablePullToBack(true);
                }

                if (placeholderView != null) {
                    if (placeholderParams == null)
                        placeholderParams = (RelativeLayout.LayoutParams) placeholderView.getLayoutParams();

                    placeholderParams.height = 0;
                    placeholderView.setLayoutParams(placeholderParams);
                }

                if (commentInput != null) {
                    commentInput.hideEditorDelayed();
                }
            }
        });
    }

    @Override
    public void onKeyboardShown(int height) {
        if (released)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (keyboardShown)
                    return;

                keyboardShown = true;

                if (swipeBackLayout != null) {
                    swipeBackLayout.setEnablePullToBack(false);
                }

                if (placeholderView != null) {
                    if (placeholderParams == null)
                        placeholderParams = (RelativeLayout.LayoutParams) placeholderView.getLayoutParams();

                    placeholderParams.height = height;
                    placeholderView.setLayoutParams(placeholderParams);
                }

                if (commentInput != null) {
                    commentInput.openEditor();
                }
            }
        });
    }

    /**
     * Empties newsList in place and turns swipe-back off. playPosition is reset even when the list
     * is null.
     */
    final void clearNewsList() {

        playPosition = 0;

        if (newsList == null) {
            return;
        }


        newsList.clear();

        if (swipeBackLayout == null) {
            return;
        }

        swipeBackLayout.setEnablePullToBack(false);
    }

    /**
     * Final teardown, called by the dismiss listener. It gives up audio focus, drops every pending
     * handler runnable so none can touch views later, and nulls the list, views, adapter and
     * handler. Code still holding this object sees nulls afterwards.
     */
    final void clearState() {
        AudioManagerHelper.getInstance().abandonAudioFocus();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;

        if (newsList != null) {
            newsList.clear();
            newsList = null;
        }

        currentIndex = 0;
        currentNews = null;

        dialog = null;
        swipeBackLayout = null;

        playPosition = 0;

        loadingView = null;
        placeholderView = null;
        commentInput = null;
        recyclerView = null;
        headerLayout = null;
        titleBar = null;
        nameView = null;
        timeView = null;
        avatarView = null;
        followView = null;
        closeButton = null;
        sharePopup = null;

        layoutManager = null;
        adapter = null;

        pendingBackPlay = false;
    }

    @Override
    public void onResult(Parser parser) throws Exception {

        if (parser.getMode() == 20006003) {
            if (parser.getResultCode() == 0) {
                // Success shows a toast, closes the dialog (which runs the dismiss teardown) and
                // logs a page event; failure shows a toast and logs the result code.
                long newsId = (Long) parser.getExtra("newsId");
                DynamicPublishManager.getInstance().isSaved(newsId);
                Util.showToastById(R.string.kk_news_delete_success);
                dismissDialog();
                MeshowUtilActionEvent.insertNormalPage(context, "84", "9102");
            } else {
                Util.showToastById(R.string.kk_news_deltet_fail);
                Log.error("xxx", "delete fail rc = " + parser.getResultCode());
            }
        } else if (parser.getMode() == -65519) {
            if (parser instanceof AppMsgParser) {
                // The data is the same UserNewsComment the comment callback attached, so the
                // comment added here is the one the user typed.
                UserNewsComment unc = (UserNewsComment) ((AppMsgParser) parser).getData();
                if (adapter != null) {
                    adapter.addComment(unc.comment);
                }
                Util.hideKeyboard(context, commentInput.commentEdit);
                commentInput.clearComment();

                MeshowUtilActionEvent.postSimple("197", "19709");
            }
        } else if (parser.getMode() == 20006006) {
            if (parser.getResultCode() == 0) {
                // The comment comes back as the extra set by deleteComment's parser and is removed
                // from the list.
                NewsComment comment = (NewsComment) parser.getExtra("NewsComment");
                DynamicDetailRecyclerAdapter tmp = adapter;
                if (tmp != null) {
                    tmp.removeComment(comment);
                }
            }
        } else if (parser.getMode() == 20006026) {
            if (parser.isSuccess()) {
                Log.info(TAG, "zan on res true");
                // A successful news praise marks read, raises sortOrder by one, plays the
                // animation and refreshes the adapter's controller. The next branch undoes this.
                currentNews.read = true;
                currentNews.sortOrder++;
                showLikeAnimation();
                notifyAdapterNewsChanged();
            } else {
                Util.showToast(context.getString(R.string.zan_failed));
            }
        } else if (parser.getMode() == 20006027) {
            if (parser.isSuccess()) {
                Log.info(TAG, "zan on res false");
                currentNews.read = false;
                currentNews.sortOrder--;
                notifyAdapterNewsChanged();
            } else {
                Util.showToast(context.getString(R.string.unzan_failed));
            }
        } else if (parser.getMode() == 20006028) {
            // Result 6190002 is treated like success here. The parser's comment is cloned before
            // isPraise and praiseNum change, so the parser's own object stays untouched.
            if (parser.getResultCode() == 0 || parser.getResultCode() == 6190002) {
                NewsComment comment = (NewsComment) ((AddPraiseParser) parser).comment.clone();
                comment.isPraise = 0;
                comment.praiseNum--;
                DynamicDetailRecyclerAdapter tmp = adapter;
                if (tmp != null) {
                    tmp.updateComment(comment);
                }
            }
        } else if (parser.getMode() == 20006019) {
            long rc = parser.getResultCode();
            if (rc == 0 || rc == 6190002) {
                // The praise is applied here: isPraise becomes 1, the count goes up, and the id is
                // marked for animation before the row updates. The page event differs for 6190002.
                NewsComment comment = (NewsComment) ((AddPraiseParser) parser).comment.clone();
                DynamicDetailRecyclerAdapter tmp = adapter;
                if (tmp != null) {
                    comment.isPraise = 1;
                    comment.praiseNum++;
                    tmp.addAnimatingId(comment.commentId);
                    adapter.updateComment(comment);
                }

                if (commentInput != null) {
                    Util.hideKeyboard(context, commentInput.commentEdit);
                    commentInput.clearComment();
                }

                MeshowUtilActionEvent.insertNormalPage(context, "84", rc == 6190002 ? "8009" : "8008");
            }
        } else if (parser.getMode() == 10003001) {
            if (parser.isSuccess() && parser instanceof FollowParser) {
                Util.showToastById(R.string.kk_follow_success);
                // The follow button is hidden only when the followed id matches the current item's
                // newsId, so a reply for another item leaves this header alone.
                if (currentNews.newsId == ((FollowParser) parser).getFollowId()) {
                    currentNews.replyCount = 1;
                    if (followView != null) followView.setVisibility(View.GONE);
                }
            }
        } else if (parser.getMode() == 10003002) {
            if (parser.isSuccess() && parser instanceof CancelFollowParser) {
                // After an unfollow, the button reappears unless the item belongs to the user.
                if (currentNews.newsId == ((CancelFollowParser) parser).getActorId()) {
                    currentNews.replyCount = 0;
                    if (followView != null)
                        followView.setVisibility(currentNews.newsId == CommonSetting.getInstance().getUserId() ? View.GONE : View.VISIBLE);
                }
            }
        } else if (parser.getMode() == -65501) {
            reloadCurrentNews();
        } else if (parser instanceof AppMsgParser) {
            AppMsgParser tmp = (AppMsgParser) parser;
            // These two app messages pause and restart playback. The restart happens only when the
            // current item passes Util.hasNews.
            if (parser.getMode() == -65511) {
                if (adapter != null)
                    adapter.pausePlayback();
            } else if (parser.getMode() == -65416) {
                if (adapter != null) {
                    if (Util.hasNews(currentNews))
                        adapter.startPlayer();
                }
            }
        }
    }

    /**
     * 根据返回动态详情页重新获动态
     */
    private void reloadCurrentNews() {
        // Refetches by currentNews.createTime. A successful reply calls showNews only while
        // recyclerView is non-null, that is, before clearState has run.
        HttpTaskManager.getInstance().submit(
                new GetNewsInfoByNewsIdReq(context, currentNews.createTime,
                        new IHttpCallback<UserNewParser>() {
                            @Override
                            public void onResult(UserNewParser parser) {
                                if (parser.getResultCode() == 0L && recyclerView != null) {
                                    UserNews news = parser.parsedNews;
                                    showNews(news);
                                }
                            }
                        }));
    }

    /**
     * Requests count hot-news items from startIndex, and handleHotNewsList receives the reply.
     */
    public void loadHotNews(int startIndex, int count) {
        HttpTaskManager.getInstance().submit(GetHotNewsReq.ofPrimaryType(context, startIndex, count, obj -> handleHotNewsList(obj)));
    }

    private void handleHotNewsList(HotNewsListParser parser) throws Exception {
        // Cleared first, so a failed reply still lets onNewsSwiped request again.
        loadingHotNews = false;
        if (parser.getResultCode() == 0) {
            List<UserNews> list = parser.getNews();
            List topics = parser.getTopics();

            if (list != null && newsList != null) {
                newsList.addAll(list);
                // Topics also count toward the offset. Example: offset 20 and a reply of 18 news
                // plus 2 topics makes the next start 40.
                newsOffset += list.size();
                if (newsList.size() > 0 && swipeBackLayout != null) {
                    swipeBackLayout.setEnablePullToBack(true);
                }
            }

            if (topics != null)
                newsOffset += topics.size();
        }
    }

    /**
     * Fetches one comment page for the current item by createTime, starting at startIndex.
     */
    private void loadComments(int startIndex, int pageSize) {
        HttpTaskManager.getInstance().submit(new GetNewsCommentReq(context, currentNews.createTime, startIndex, pageSize,
                new IHttpCallback<NewsCommentListParser>() {
                    @Override
                    public void onResult(NewsCommentListParser parser) {
                        if (parser.getResultCode() == 0L) {
                            List<NewsComment> list = parser.comments;
                            if (list != null) {
                                // 过滤已在列表中的评论
                                List<NewsComment> newComments = new ArrayList<>();
                                for (NewsComment comment : list) {
                                    // Comments already in the adapter, compared with contains, are
                                    // skipped so overlapping pages don't show twice.
                                    if (adapter != null && adapter.getData().contains(comment)) {
                                        continue;
                                    }
                                    newComments.add(comment);
                                }
                                if (adapter != null) {
                                    adapter.addComments(newComments);
                                }
                                // Only comments actually added advance the offset.
                                commentOffset += newComments.size();
                            }
                        } else if (parser.getResultCode() == 6070006L) {
                            if (adapter != null) {
                                adapter.addComments(new ArrayList<>());
                            }
                            Log.warn(TAG, "get comment fail " + parser.getResultCode());
                        }
                        // Cleared on every reply, so the next loadMoreComments can run.
                        commentLoading = false;
                    }
                }) {
            @Override
            public long[] getSilentCodes() {
                return new long[]{0L, 6070006L};
            }
        });
    }

    /**
     * Sends at most one comment request at a time, and only while loading more is enabled. The
     * page starts at the count of comments added so far.
     */
    final void loadMoreComments() {
        if (loadMoreEnabled && !commentLoading) {
            commentLoading = true;
            loadComments(commentOffset, commentPageSize);
        }
    }

    /**
     * 显示评论删除菜单
     */
    final void showCommentContextMenu(NewsComment comment, int position) {
        // The menu has one delete item. Picking it opens a confirmation dialog before any request
        // is sent.
        IosContextMenu menu = new IosContextMenu(context);
        menu.setCancelIndex(1);

        menu.addStyledItem(R.string.kk_delete, R.color.kk_standard_pink,
                (v) -> {
                    confirmDeleteComment(comment, position, menu, v);
                }, R.id.dynamic_list_item);

        menu.buildAndShow();
    }

    /**
     * 显示更多操作菜单
     */
    final void showMoreMenu() {

        // Returns right away when context is null, which is the case after teardown.
        if (context == null) return;

        Util.hideKeyboard(context, commentInput.commentEdit);

        // Owner of the item (newsId equals the user id) gets only delete. Everyone else gets
        // minimise, when the item passes Util.hasNews, plus report.
        boolean delete = currentNews.newsId == MeshowSetting.getInstance().getUserId();

        ReportContextMenu menu = new ReportContextMenu(context);

        if (delete) {
            menu.addItem(R.string.kk_delete, R.color.kk_ffb300, new View.OnClickListener() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onClick(View v) {
                    confirmDeleteNews();
                    menu.dismiss();
                }
            }, R.id.dynamic_list_item_delete);
        } else {
            if (Util.hasNews(currentNews))
                menu.addItem(R.string.kk_room_menutitle_min, R.color.kk_333333, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In any player state other than 4 or 7, minimising sets pendingBackPlay
                        // and dismisses, so the dismiss listener pauses the player instead of
                        // releasing it. In states 4 and 7 a warning toast is shown instead.
                        if (adapter.getPlayerState() != 4 && adapter.getPlayerState() != 7) {
                            pendingBackPlay = true;
                            menu.dismiss();
                            dialog.dismiss();
                        } else {
                            menu.dismiss();
                            Util.showToast(context.getString(R.string.kk_audio_backplay_warning));
                        }
                    }
                }, R.id.dynamic_list_item_min);

            menu.addItem(R.string.kk_user_report_title, R.color.kk_333333, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击举报前判断是否登录
                    if (CommonSetting.getInstance().isVisitor()) {
                        Util.openRoomDefault(context);
                        menu.dismiss();
                        return;
                    }
                    showReportMenu();
                    menu.dismiss();
                }

            }, R.id.dynamic_list_item_report);

        }
        menu.show();
    }

    /**
     * Each reason item first fetches report info. The report is sent only if handleReportInfo
     * invokes the deferred callback.
     */
    private void showReportMenu() {
        ReportContextMenu menu = new ReportContextMenu(context);

        menu.addItem(R.string.kk_user_report_red, v -> onReportRedClick(menu, v));

        menu.addItem(R.string.kk_user_report_yellow, v -> onReportYellowClick(menu, v));

        menu.addItem(R.string.kk_user_report_green, v -> onReportGreenClick(menu, v));

        menu.addItem(R.string.kk_user_report_other, v -> onReportOtherClick(menu, v));

        menu.showUserReportEntry();
        menu.show();
        menu.setOnActionClick(1);
    }

    /**
     * 举报功能
     */
    private void addReport(int code) {
        // Builds the report from currentNews with type 3. liveId comes from newsId when positive,
        // description from thumbnail when non-empty, and the report id from createTime. code is
        // the menu's reason, 1 to 4. On success the reason code is logged and a toast is shown.
        CommitReportV2 report = new CommitReportV2();
        report.setReportType(3);
        if (currentNews.newsId > 0) {
            report.setLiveId(currentNews.newsId);
        }

        if (!TextUtils.isEmpty(currentNews.thumbnail))
            report.setDescription(currentNews.thumbnail);

        report.setReportId(currentNews.createTime);
        report.setReasonCode(code);

        HttpTaskManager.getInstance().submit(new UserReportReq(context, report, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser parser) throws Exception {
                if (parser.isSuccess()) {
                    Util.logActionEvent(context, report.getReasonCode());
                    Util.showToastById(R.string.kk_user_report_success);
                }
            }
        }));
    }

    private void requestReportInfo(Callback0 req) {
        HttpTaskManager.getInstance().submit(new GetReportInfo(context, parser ->
                handleReportInfo(req, parser)));
    }

    /**
     * Chooses what to do from the server's report status. The rule dialog wins whenever its
     * setting is on, and no report is sent then. Status 2 and -1 show a message and stop, and
     * status 0 asks for confirmation before sending. For other statuses, invalidReportInMonth
     * above 1 shows a message and stops; anything else sends.
     */
    private void handleReportInfo(Callback0 req, KKParser parser) throws Exception {
        reportStatus = ((ReportInfoBean) parser.getData()).reportStatus;
        if (MeshowSetting.getInstance().isShowReportRule()) {
            showReportRule();
        } else if (reportStatus == 2) {
            Util.showToastById(R.string.kk_report_tip);
        } else if (reportStatus == -1) {
            Util.showToast(((ReportInfoBean) parser.getData()).content);
        } else if (reportStatus == 0) {
            new KKDialog.Builder(context).setMessage(((ReportInfoBean) parser.getData()).content)
                    .setPositiveButton(R.string.kk_ok, dialog -> req.invoke())
                    .create2().show();
        } else if (((ReportInfoBean) parser.getData()).invalidReportInMonth > 1) {
            Util.showToast(((ReportInfoBean) parser.getData()).content);
        } else {
            req.invoke();
        }
    }

    /**
     * Shown only once, because the setting is turned off right after.
     */
    private void showReportRule() {
        new ReportRuleDialog(context).show();
        MeshowSetting.getInstance().setShowReportRule(false);
    }

    /**
     * Each reason has a click handler that defers to requestReportInfo and a sender that posts its
     * reason code and closes the menu.
     */
    private void onReportRedClick(ReportContextMenu menu, View view) {
        requestReportInfo(() -> reportRed(menu));
    }

    private void reportRed(ReportContextMenu menu) {
        addReport(1);
        menu.dismiss();
    }

    private void onReportYellowClick(ReportContextMenu menu, View view) {
        requestReportInfo(() -> reportYellow(menu));
    }

    private void reportYellow(ReportContextMenu menu) {
        addReport(2);
        menu.dismiss();
    }

    private void onReportGreenClick(ReportContextMenu menu, View view) {
        requestReportInfo(() -> reportGreen(menu));
    }

    private void reportGreen(ReportContextMenu menu) {
        addReport(3);
        menu.dismiss();
    }

    private void onReportOtherClick(ReportContextMenu menu, View view) {
        requestReportInfo(() -> reportOther(menu));
    }

    private void reportOther(ReportContextMenu menu) {
        addReport(4);
        menu.dismiss();
    }

    /**
     * Sets the global entry source to 9 and opens a room. newsId is passed for both ids, along
     * with picCount and repostCount.
     */
    final void shareNews() {
        Global.enterFrom = 9;
        Util.openRoom(context, currentNews.newsId, currentNews.newsId, currentNews.picCount, currentNews.repostCount,
                EnterFromManager.FromItem.Dynamic_Video_Spec.buildName());
    }

    /**
     * Returns early when the share popup is already showing share types, when there is no item, or
     * when phone binding is required. The window is dimmed to 0.5 while the popup shows and
     * restored to 1.0 when it closes.
     */
    final void showSharePopup() {
        RoomPoper poper = sharePopup;
        if (poper != null && poper.isShowing() && sharePopup.getPopable() instanceof ShareTypePop) {
            return;
        }
        if (currentNews == null) {
            return;
        }
        if (Util.needBindPhone()) {
            Util.showForgotPasswordDialog(context);
            return;
        }
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setWindowAlpha(context, 1.0f);
            }
        });
        Util.showNewsShare(context, sharePopup, currentNews, 11);
        Util.setWindowAlpha(context, 0.5f);
    }

    /**
     * 点赞
     */
    final void togglePraise(boolean newStatus) {

        // Visitors are sent to login, and phone binding is checked next. newStatus true sends an
        // add-praise request for the item's createTime, and false sends a cancel. The replies
        // reach onResult, which updates read and sortOrder.
        Log.info(TAG, "zan boolean = " + newStatus);
        if (showLoginIfVisitor()) return;

        if (Util.needBindPhone()) {
            Util.showForgotPasswordDialog(context);
            return;
        }

        if (newStatus) {
            HttpTaskManager.getInstance().submit(new AddNewsPraiseReq(context, currentNews.createTime));
            MeshowUtilActionEvent.postSimple("197", "19702");
        } else {
            HttpTaskManager.getInstance().submit(new CancelNewsPraiseReq(context, currentNews.createTime));
            MeshowUtilActionEvent.postSimple("197", "19708");
        }

    }

    private void notifyAdapterNewsChanged() {
        if (adapter != null) {
            adapter.updateControllerNews(currentNews);
        }
    }

    /**
     * The reply is handled in onResult, where success closes the dialog.
     */
    private void onConfirmDeleteNews(KKDialog dialog) {
        DeleteNewsReq req = new DeleteNewsReq(context, currentNews.createTime);
        HttpTaskManager.getInstance().submit(req);
    }

    private void onConfirmDeleteComment(NewsComment comment, int position, KKDialog dialog) {
        deleteComment(comment, position);
    }

    /**
     * Needs a non-visitor with a token, otherwise login opens. newsId is passed as both ids, and
     * onResult handles the reply.
     */
    final void followUser(final Long newsId) {
        if (!MeshowSetting.getInstance().isVisitor()
                && MeshowSetting.getInstance().getToken() != null) {
            FollowReq req = new FollowReq(context, newsId, newsId);
            HttpTaskManager.getInstance().submit(req);
        } else {
            UserLogin.startLogin(context);
        }
    }

    /**
     * RIGHT moves to the next item and LEFT to the previous one. The player is reset before
     * switching. When within the last 5 items (e.g. size 30, index ≥ 25) and the listener allows
     * it, 20 more are requested. An index out of range stays at the nearest end and shows "no
     * more".
     */
    final void onNewsSwiped(SwipeBackLayout.DragEdge edge) {
        if (adapter != null) {
            adapter.releasePlayer();
        }
        if (newsList != null && newsList.size() != 0) {
            // 接近列表末尾时加载更多动态
            if (currentIndex >= newsList.size() - 5) {
                DynamicVideoPlayerListener listener = playerListener;
                // More items are requested only when the player listener reports paused and no
                // hot-news request is already in flight.
                if (listener != null && listener.isPaused() && !loadingHotNews) {
                    loadingHotNews = true;
                    loadHotNews(newsOffset, 20);
                }
            }
            if (edge == SwipeBackLayout.DragEdge.RIGHT) {
                currentIndex++;
            } else if (edge == SwipeBackLayout.DragEdge.LEFT) {
                currentIndex--;
            }
            if (currentIndex < newsList.size() && currentIndex >= 0) {
                playPosition = 0;
                showNews(newsList.get(currentIndex));
                // After binding the list's copy, the full item is refetched by createTime, and its
                // reply rebinds through showNews.
                reloadCurrentNews();
                if (edge == SwipeBackLayout.DragEdge.RIGHT) {
                    MeshowUtilActionEvent.postSimple("197", "19713");
                } else if (edge == SwipeBackLayout.DragEdge.LEFT) {
                    MeshowUtilActionEvent.postSimple("197", "19714");
                }
                return;
            }
            // Example: with size 10 and index 9, a right swipe gives 10, which is clamped back to
            // 9.
            currentIndex = Math.max(0, Math.min(currentIndex, newsList.size() - 1));
            Util.showToast(context.getString(R.string.kk_no_more));
            return;
        }
        Util.showToast(context.getString(R.string.kk_no_more));
    }

    /**
     * An already praised comment only gets a toast. Otherwise praise is sent. On success or
     * 6190002, the adapter's own copy is found with findComment and updated, rather than the
     * passed object, and the input is cleared.
     */
    private void praiseExistingComment(NewsComment comment, KKDialog dialog) {
        if (adapter != null && comment.isPraise == 1) {
            Util.showToastById(R.string.kk_has_agreed);
        } else {
            HttpTaskManager.getInstance().submit(new AddPraiseReq(context, comment.commentId,
                    new IHttpCallback<AddPraiseParser>() {
                        @Override
                        public void onResult(AddPraiseParser parser) {
                            long rc = parser.getResultCode();
                            if ((rc == 0L || rc == 6190002L) && comment != null) {
                                if (adapter != null) {
                                    NewsComment found = adapter.findComment(comment);
                                    if (found != null) {
                                        found.isPraise = 1;
                                        found.praiseNum++;
                                        adapter.updateComment(found);
                                        MeshowUtilActionEvent.postSimple("197", "19710");
                                    }
                                }
                                if (commentInput != null) {
                                    Util.hideKeyboard(context, commentInput.commentEdit);
                                    commentInput.clearComment();
                                }
                            }
                        }
                    }) {
                @Override
                public long[] getSilentCodes() {
                    return new long[]{0L, 6190002L};
                }
            });
        }
    }

    /**
     * Shown for a duplicate comment. It offers to praise the existing comment or to clear the
     * input and type again.
     */
    public void showExistingCommentDialog(NewsComment comment) {
        new KKDialog.Builder(context)
                .setTitle(R.string.kk_dynamic_comment_exist)
                .setPositiveButton(R.string.kk_dynamic_comment_up_ta, dialog -> praiseExistingComment(comment, dialog))
                .setNeutralButton(R.string.kk_dynamic_comment_re_enter, dialog -> onReenterComment(dialog))
                .create2().show();
    }

    /**
     * Dismisses only when showing, so repeated calls do nothing more; dismissal triggers the
     * dismiss listener's teardown.
     */
    public void dismissDialog() {
        Dialog baseDialog = dialog;
        if (baseDialog != null && baseDialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The parser carries the comment and its position as extras, so onResult can remove that
     * comment when the reply arrives.
     */
    public void deleteComment(NewsComment comment, int position) {
        HttpTaskManager.getInstance().submit(new DeleteNewsCommentReq(context, comment.commentId) {
            @Override
            public Parser createParser() {
                Parser parser = new RcParser();
                parser.putExtra("NewsComment", comment);
                parser.putExtra("position", position);
                return parser;
            }
        });
    }

    /**
     * Visitors go to login and phone binding is checked first. A praised comment gets a cancel
     * request, and any other gets an add request. Both wrap the comment in AddPraiseParser so
     * onResult can clone it and adjust it.
     */
    public void togglePraiseComment(NewsComment comment) {
        if (showLoginIfVisitor()) return;

        if (Util.needBindPhone()) {
            Util.showForgotPasswordDialog(context);
            return;
        }

        if (comment.isPraise == 1) {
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
            MeshowUtilActionEvent.postSimple("197", "19707");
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
            MeshowUtilActionEvent.postSimple("197", "19710");
        }
    }

    /**
     * Clears the text, toggles the input method and reopens the editor so the user can type again.
     */
    private void onReenterComment(KKDialog dialog) {
        commentInput.clearComment();
        Util.toggleInputMethod(context);
        commentInput.openEditor();
    }

    public interface DismissListener {
        void onDismiss();
    }
}
