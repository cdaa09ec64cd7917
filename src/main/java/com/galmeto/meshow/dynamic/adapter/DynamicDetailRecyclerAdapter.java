/*
 * Shows one news item with its comments in a RecyclerView: adapter position 0 is a header holding
 * the item's content view and action bar, each later position p shows comments[p - 1], and a
 * load-more row ends the list while hasMore is true and at least one comment is loaded. The
 * comment list is changed through updateComment, appendComments and removeComment, and each of
 * these calls a notify method itself. The dataStale flag decides whether the next header bind
 * rebuilds the content view through bind() or only refreshes it. Delete, fetch and post build
 * network tasks and submit them; the adapter never reads their responses itself.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppMsgReq;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicShortVideoDialog;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerListener;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.main.NameUserCard;
import com.galmeto.meshow.room.sns.req.DeleteNewsCommentReq;
import com.galmeto.meshow.widget.DynamicContentView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Callers must keep the adapter's list in step with notifications, so they should change comments
 * only through the public mutators and not through the list that getData returns.
 */
public class DynamicDetailRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected RecyclerView recyclerView;
    protected Listener listener;
    protected OnLongClickListener longClickListener;
    protected UserNews news;
    protected List<NewsComment> comments = new ArrayList<>();
    /**
     * Starts true, but getItemCount adds the load-more row only once at least one comment is
     * loaded.
     */
    protected boolean hasMore = true;
    /**
     * Ids of comments whose heart should pulse the next time their row is bound; bindCommentView
     * removes an id once it has played.
     */
    protected ArrayList<Long> animatingIds = new ArrayList<>();

    private DynamicVideoPlayerListener playerListener;
    private DynamicShortVideoDialog videoDialog;
    /**
     * True only after setNews or after the video dialog closes; every other mutator sets it to
     * false before notifying.
     */
    private boolean dataStale = false;

    /**
     * Wraps the given player listener so a null one is tolerated. Inside the anonymous class,
     * playerListener means the constructor parameter, because it hides the field of the same name.
     */
    public DynamicDetailRecyclerAdapter(Context context, RecyclerView recyclerView, DynamicVideoPlayerListener playerListener) {
        this.context = context;
        this.recyclerView = recyclerView;

        this.playerListener = new DynamicVideoPlayerListener() {
            @Override
            public TextureVideoPlayer getVideoPlayer() {
                return playerListener != null ? playerListener.getVideoPlayer() : null;
            }

            @Override
            public void onPlayerStop() {
                if (playerListener != null) {
                    playerListener.onPlayerStop();
                }
            }

            @Override
            public void onPlayerReady(TextureVideoPlayer videoPlayer, long newsId) {
                if (playerListener != null) {
                    playerListener.onPlayerReady(videoPlayer, newsId);
                }
            }

            @Override
            public boolean isPrepared() {
                // Reports the player as not prepared while the adapter's own short-video dialog is
                // showing, so the header does not compete with the dialog for playback.
                return videoDialog == null || !videoDialog.isDialogShowing();
            }

            @Override
            public long getCurrentPosition() {
                return playerListener != null ? playerListener.getCurrentPosition() : 0;
            }

            @Override
            public boolean isPaused() {
                // Always false, whatever the wrapped listener reports.
                return false;
            }
        };
    }

    /**
     * The position passed on is the adapter position, which includes the header offset, not the
     * list index.
     */
    private void onLikeClick(NewsComment data, int position, View v) {
        if (null == listener)
            return;
        listener.onLikeClick(data, position);
    }

    private void onAvatarClick(NewsComment data, View v) {
        // Profile opening is skipped when the host context is a NameUserCard.
        if (context instanceof NameUserCard)
            return;
        Util.openUserProfile(context, data.userId, false, false, data.portraitUrl, false);
    }

    /**
     * Deleting is offered when the current user id equals news.newsId, or when the user wrote the
     * comment. The comment is read again from the list at position - 1, using the position
     * captured at bind time, and it gets the news createTime before being passed on with its list
     * index. Returns true, consuming the long press, even when no listener is set.
     */
    private boolean onCommentLongPress(NewsComment comment, int position, View v) {
        if ((news != null && news.newsId == CommonSetting.getInstance().getUserId()) || comment.userId == CommonSetting.getInstance().getUserId()) {
            if (longClickListener != null) {
                NewsComment targetComment = comments.get(position - 1);

                if (null != news) targetComment.publishedTime = news.createTime;

                longClickListener.onCommentDelete(targetComment, position - 1);
            }
            return true;
        }
        return false;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    /**
     * Checks the stored copy with the same commentId, not the argument's own likeCount; a value of
     * 1 counts as liked.
     */
    public boolean isLiked(NewsComment data) {
        if (data == null)
            return false;

        for (int i = 0; i < comments.size(); i++) {
            NewsComment comment = comments.get(i);
            if (data.commentId == comment.commentId && comment.likeCount == 1) {
                return true;
            }
        }

        return false;
    }

    public void playHeartAnimation(final View anim) {
        // Five keyframes over 800 ms give four steps of about 200 ms each: grow to 1.7, back to 1,
        // grow to 1.3, back to 1.
        final ValueAnimator heartAnim = ValueAnimator.ofFloat(1, 1.7f, 1, 1.3f, 1);
        heartAnim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            anim.setScaleX(value);
            anim.setScaleY(value);
        });
        heartAnim.setDuration(800);
        heartAnim.start();
    }

    public void deleteComment(NewsComment data, int position) {
        // The list is not changed here. The parser carries the adapter position and the comment as
        // extras so whatever handles the reply can tell which row it was; removeComment does the
        // local removal.
        DeleteNewsCommentReq task = new DeleteNewsCommentReq(context, data.commentId) {
            @Override
            public Parser createParser() {
                Parser parser = new RcParser();
                parser.putExtra("position", position);
                parser.putExtra("NewsComment", data);
                return parser;
            }
        };
        HttpTaskManager.getInstance().submit(task);
    }

    public void onUserUnfollowed(long userId) {
        // Matches when news.newsId equals the given user id. With dataStale false, the header only
        // refreshes its content view and reruns bindHeader.
        if(news!=null&&news.newsId==userId) {
            news.replyCount = 0;
            dataStale = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces or inserts one comment by commentId. Only the first match is replaced.
     */
    public void updateComment(NewsComment comment) {

        boolean exist = false;
        boolean scrollToTop = false;
        int targetPos = 0;
        for (int i = 0; i < comments.size(); i++) {
            NewsComment item = comments.get(i);
            if (item.commentId == comment.commentId) {
                comments.remove(item);
                comments.add(i, comment);

                // Adds one for the header. A match at index 2, for example, gives
                // notifyItemChanged(3).
                targetPos = i + 1;
                scrollToTop = false;

                exist = true;
                break;
            }
        }

        if (!exist) {
            //add comment
            comments.add(0, comment);
            if (null != news)
                news.priority++;
            scrollToTop = true;
        }

        dataStale = false;
        // targetPos is at least 1 for any match, so 0 can only mean a new comment was inserted,
        // and that needs a full refresh.
        if (targetPos > 0)
            notifyItemChanged(targetPos);
        else
            notifyDataSetChanged();

        if (scrollToTop) {
            // Position 1 is the first comment row, just below the header.
            recyclerView.smoothScrollToPosition(1);
        }

    }

    public int getCommentCount() {
        return comments.size();
    }

    /**
     * Same as updateComment, so adding a comment whose id is already listed replaces it and does
     * not duplicate it.
     */
    public void addComment(NewsComment result) {
        updateComment(result);
    }

    public void addAnimatingId(long commentId) {
        animatingIds.add(commentId);
    }

    /**
     * Returns the live list, not a copy; changes made through it skip all notifications.
     */
    public List<NewsComment> getData() {
        return comments;
    }


    /**
     * Five comments with hasMore give 7 rows (header, five comments, load-more). With no comments
     * there is just 1 row, the header, whatever hasMore is.
     */
    @Override
    public int getItemCount() {
        if (hasMore && comments.size() > 0) {
            return comments.size() + 2;
        } else {
            return comments.size() + 1;
        }
    }

    /**
     * With hasMore true and no comments the count is 1, so position 0 is caught as the header
     * first and no load-more row appears. View types are enum ordinals, and onCreateViewHolder
     * uses the same ordinals.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ItemType.ITEM_TYPE_HEADER.ordinal();
        } else if (position == getItemCount() - 1) {
            if (hasMore) {
                return ItemType.ITEM_TYPE_LOAD_MORE.ordinal();
            } else {
                return ItemType.ITEM_TYPE_ITEM.ordinal();
            }
        } else {
            return ItemType.ITEM_TYPE_ITEM.ordinal();
        }
    }

    /**
     * Clears the old comments and marks the header stale so its content view is rebuilt for the
     * new item. hasMore is left as it was.
     */
    public void setNews(UserNews news) {
        this.news = news;
        comments.clear();
        dataStale = true;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHeaderViewHolder) {
            if (news != null) {
                // dataStale is not reset here, so every header bind calls bind() until a mutator
                // clears the flag. refreshData runs on every bind.
                if (dataStale) {
                    ((MyHeaderViewHolder) holder).contentView.bind(news, 2);
                }
                ((MyHeaderViewHolder) holder).contentView.refreshData(news, 2);
                bindHeader(((MyHeaderViewHolder) holder), position);
            }
        }
        // Load-more holders need no binding; only header and comment holders are filled.
        if (holder instanceof MyViewHolder) {
            bindCommentView((MyViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.ITEM_TYPE_HEADER.ordinal()) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_detail_item_new, parent, false);
            return new MyHeaderViewHolder(headerView);
        } else if (viewType == ItemType.ITEM_TYPE_LOAD_MORE.ordinal()) {
            View loadMoreView = LayoutInflater.from(context).inflate(R.layout.kk_room_mem_item_loadmore, parent, false);
            return new MyLoadMoreHolder(loadMoreView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_video_detail_item, parent, false);
            return new MyViewHolder(itemView);
        }
    }

    /**
     * Shows the item at once with a non-stale refresh, then sends a request whose payload carries
     * news.createTime as commentId and news.read as liked. If n is null the payload is sent with
     * no fields set.
     */
    public void fetchNewsDetail(UserNews n) {
        news = n;
        dataStale = false;
        notifyDataSetChanged();
        UserNewsComment userNewsComment = new UserNewsComment();
        if (null != news) {
            userNewsComment.commentId = news.createTime;
            userNewsComment.liked = news.read;
        }
        AppMsgReq task = new AppMsgReq() {
            @Override
            public int getRequestType() {
                return -65481;
            }

            @Override
            public AppMsgParser createParser() {
                AppMsgParser parser = new AppMsgParser();
                parser.setData(userNewsComment);
                return parser;
            }

        };
        HttpMessageDump.getInstance().sendRequest(task);
    }

    /**
     * Returns the stored instance, not the argument, or null when no commentId matches.
     */
    public NewsComment findComment(NewsComment comment) {
        for (int i = 0; i < comments.size(); i++) {
            NewsComment item = comments.get(i);
            if (item.commentId == comment.commentId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Optimistic: the comment appears in the list through updateComment before the request is
     * sent.
     */
    public void postComment(NewsComment cmt) {
        updateComment(cmt);
        UserNewsComment userNewsComment = new UserNewsComment();
        if (null != news) {
            userNewsComment.commentId = news.createTime;
        }
        userNewsComment.comment = cmt;
        AppMsgReq task = new AppMsgReq() {
            @Override
            public int getRequestType() {
                return -65518;
            }

            @Override
            public AppMsgParser createParser() {
                AppMsgParser parser = new AppMsgParser();
                parser.setData(userNewsComment);
                return parser;
            }

        };
        HttpMessageDump.getInstance().sendRequest(task);
    }

    public void onUserFollowed(long userId) {
        // Counterpart of onUserUnfollowed: sets replyCount to 1 for a matching id and refreshes
        // the header without rebuilding its content view.
        if(news!=null&&news.newsId==userId) {
            news.replyCount = 1;
            dataStale = false;
            notifyDataSetChanged();
        }
    }

    public void bindCommentView(MyViewHolder holder, int position) {
        // Adapter position 1 maps to list index 0, because the header takes position 0.
        final NewsComment data = comments.get(position - 1);
        holder.userNameText.setText(data.nickName);
        holder.contentText.setText(data.content);
        GlideUtil.loadImageWithConfig(holder.avatarView, data.portraitUrl, null,
                wrap ->
                        wrap.setPlaceholderResId(R.drawable.kk_head_avatar_nosex)
        );
        // Shows commentCount when it is positive, else the localized zan label.
        holder.zanText.setText(String.valueOf(data.commentCount > 0 ? data.commentCount : context.getString(R.string.zan)));
        if (data.likeCount == 1) {
            holder.zanText.setTextColor(context.getResources().getColor(R.color.kk_ffb300));
            holder.zanIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.kk_dynamic_video_item_heart_pressed));
            // Plays the pulse for every matching id and removes it, so one addAnimatingId gives
            // one animation on the next bind, and rebinds after that stay still.
            for (Iterator<Long> iterator = animatingIds.iterator(); iterator.hasNext(); ) {
                Long commentId = iterator.next();
                if (data.commentId == commentId) {
                    playHeartAnimation(holder.zanIcon);
                    iterator.remove();
                }
            }
        } else {
            holder.zanText.setTextColor(context.getResources().getColor(R.color.kk_c5c5c5));
            holder.zanIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.kk_dynamic_video_item_heart_normal));
        }
        holder.timeText.setText(Util.formatRelativeDate(data.newsId));

        // Listeners are set again on every bind because holders are recycled; each lambda captures
        // this bind's comment and position.
        holder.zanIcon.setOnClickListener(v -> onLikeClick(data, position, v));
        holder.itemView.setOnLongClickListener(v -> onCommentLongPress(data, position, v));
        holder.avatarView.setOnClickListener(v -> onAvatarClick(data, v));
    }

    /**
     * Adds to the end with no duplicate check. hasMore taken from the caller decides whether the
     * load-more row stays.
     */
    public void appendComments(List<NewsComment> moreComments, boolean hasMore) {
        comments.addAll(moreComments);
        this.hasMore = hasMore;
        dataStale = false;
        notifyDataSetChanged();
    }

    /**
     * Called only when news is not null. Uses the read flag for the heart colour, sortOrder for
     * the like count, and priority for the comment count.
     */
    public void bindHeader(MyHeaderViewHolder holder, int position) {
        Drawable mine = news.read ? context.getResources().getDrawable(R.drawable.kk_white_share_heart_pressed) : context.getResources()
                .getDrawable(R.drawable.kk_white_share_heart_normal);
        holder.followText.setTextColor(news.read ? context.getResources().getColor(R.color.kk_ffb300) : context.getResources()
                .getColor(R.color.kk_999999));
        holder.followIcon.setImageDrawable(mine);
        final String comment = context.getResources().getString(R.string.comment);
        // With priority 3 the title is the comment label followed by "(3)"; with 0 or less the
        // title is empty.
        String count = news.priority > 0 ? (comment + "(" + news.priority + ")") : "";

        holder.titleText.setText(count);

        if (news.sortOrder > 0) {
            holder.followText.setText(String.valueOf(news.sortOrder));
        } else {
            holder.followText.setText(context.getString(R.string.zan));
        }

        if (news.priority > 0) {
            holder.commentText.setText(String.valueOf(news.priority));
        } else {
            holder.commentText.setText(comment);
        }
    }

    /**
     * Removes by List.remove(Object), so matching uses NewsComment's equals. news.priority is
     * decremented whenever news is set, whatever the removal returned.
     */
    public void removeComment(NewsComment every) {
        if (comments != null) {
            comments.remove(every);
            if (null != news)
                news.priority--;
            dataStale = false;
            notifyDataSetChanged();
        }
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.longClickListener = onLongClickListener;
    }

    /**
     * Ordinals double as RecyclerView view types, so both getItemViewType and onCreateViewHolder
     * depend on this order.
     */
    public enum ItemType {
        ITEM_TYPE_HEADER, ITEM_TYPE_ITEM, ITEM_TYPE_LOAD_MORE
    }

    public interface Listener {
        void onFollowClick();

        void onCommentClick();

        void onLikeClick(NewsComment comment, int position);

        void onShareClick();

        void onMoreClick();
    }

    /**
     * pos is the index in the comment list, not the adapter position.
     */
    public interface OnLongClickListener {
        void onCommentDelete(NewsComment newsComment, int pos);
    }

    /**
     * Routes clicks from the four action layouts to the adapter's Listener and sets up the content
     * view's player and click callbacks.
     */
    public class MyHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        DynamicContentView contentView;
        LinearLayout shareWhiteLayout;
        LinearLayout followLayout;
        LinearLayout commentLayout;
        LinearLayout shareLayout;
        LinearLayout moreLayout;
        ImageView followIcon;
        ImageView moreIcon;
        TextView followText;
        TextView commentText;
        TextView shareText;
        TextView moreText;
        TextView titleText;

        MyHeaderViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.dynamic_content_view);
            // Uses the wrapping listener, so isPrepared follows the short-video dialog.
            contentView.setDynamicVideoPlayerListener(playerListener);
            contentView.setOnDynamicClickListener(new DynamicContentView.OnDynamicClickListener() {
                @Override
                public void onItemClick(UserNews news) {
                    // do nothing
                }

                @Override
                public void onLongPress() {
                    // A long press on the content view is reported as a follow click.
                    if (listener != null) {
                        listener.onFollowClick();
                    }
                }

                @Override
                public void onVideoClick(TextureVideoPlayer videoPlayer) {
                    // do nothing
                }

                @Override
                public void onImageClick(long newsId, int index, TextureVideoPlayer videoPlayer) {
                    // The dialog is created lazily. On dismiss it marks the header stale, rebinds
                    // only position 0, and drops the reference, so the next tap creates a new
                    // dialog and isPrepared becomes true again.
                    if (videoDialog == null) {
                        videoDialog = new DynamicShortVideoDialog(context, playerListener);
                        videoDialog.setDismissListener(new DynamicShortVideoDialog.DismissListener() {
                            @Override
                            public void onDismiss() {
                                dataStale = true;
                                notifyItemChanged(0);

                                videoDialog = null;
                            }
                        });
                    }
                    // Here news is the adapter's field, not a callback parameter.
                    videoDialog.showNewsList(null, news, newsId).show();
                }
            });

            shareWhiteLayout = itemView.findViewById(R.id.share_white_layout);
            followLayout = itemView.findViewById(R.id.white_share_follow_ly);
            commentLayout = itemView.findViewById(R.id.white_share_comment_ly);
            shareLayout = itemView.findViewById(R.id.white_share_share_ly);
            moreLayout = itemView.findViewById(R.id.white_share_more_ly);

            if (!KKCommonApplication.getInstance().isReportEnabled()) {
                // Hidden when reporting is disabled, though it still gets the click listener
                // below.
                shareLayout.setVisibility(View.GONE);
            }

            followLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            moreLayout.setOnClickListener(this);

            followIcon = itemView.findViewById(R.id.white_share_follow_img);
            followText = itemView.findViewById(R.id.white_share_follow_tv);
            commentText = itemView.findViewById(R.id.white_share_comment_tv);
            shareText = itemView.findViewById(R.id.white_share_share_tv);
            moreText = itemView.findViewById(R.id.white_share_more_tv);
            moreIcon = itemView.findViewById(R.id.white_share_more_img);
            titleText = itemView.findViewById(R.id.content_title_tv);

            // Checked only once, when the holder is created, not on later binds. It runs after
            // setOnClickListener, which makes the view clickable, so setClickable(false) is the
            // value that remains.
            if (news != null && news.newsId == CommonSetting.getInstance().getUserId()
                    && news.likeCount == UserNews.maxCommentCount) {
                moreLayout.setClickable(false);
                moreIcon.setImageResource(R.drawable.kk_white_share_more_disable);
                moreText.setTextColor(ContextCompat.getColor(context, R.color.kk_d7dbe5));
            } else {
                moreLayout.setClickable(true);
                moreIcon.setImageResource(R.drawable.kk_white_share_more_normal);
                moreText.setTextColor(ContextCompat.getColor(context, R.color.kk_999999));
            }
        }


        @Override
        public void onClick(View v) {
            // Matches the clicked view by identity against the four layouts; any other view is
            // ignored.
            if(v == followLayout){
                if(null != listener)
                    listener.onFollowClick();
            }else if(v == commentLayout){
                if(null != listener)
                    listener.onCommentClick();
            }else if(v == shareLayout){
                if(null != listener)
                    listener.onShareClick();
            }else if(v == moreLayout){
                if(null != listener)
                    listener.onMoreClick();
            }
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        ImageView zanIcon;
        TextView contentText;
        TextView userNameText;
        TextView zanText;
        TextView timeText;

        MyViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            zanIcon = itemView.findViewById(R.id.zan_img);
            contentText = itemView.findViewById(R.id.textView);
            userNameText = itemView.findViewById(R.id.user_name);
            zanText = itemView.findViewById(R.id.zan_tv);
            timeText = itemView.findViewById(R.id.comment_time);
        }
    }


    /**
     * A row with no data; it exists only so the load-more layout can be shown at the end.
     */
    public class MyLoadMoreHolder extends RecyclerView.ViewHolder {

        MyLoadMoreHolder(View itemView) {
            super(itemView);
        }
    }

}
