/*
 * Base RecyclerView adapter that holds a list of UserNews items and edits them in place, matching
 * each item by its createTime. Comment operations find the news whose createTime equals the
 * supplied key, then edit its comments list and adjust its priority counter. Like operations flip
 * the read flag and move sortOrder by one. Within this class only appendNews notifies the adapter,
 * so after the other edits callers must refresh views themselves. Subclasses supply the view
 * holders, and onBindViewHolder here only reports the bound position to an optional listener.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.meshow.dynamic.DynamicShortVideoDialog;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerListener;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 基础的可播放视频列表的Adapter
 */
public abstract class BasePlayBackRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    /**
     * Created in the constructor and recreated in appendNews if null; items may be null, and every
     * loop skips them.
     */
    protected ArrayList<UserNews> newsList;
    protected DynamicShortVideoDialog videoDialog;
    protected PositionListener positionListener;

    public BasePlayBackRecyclerAdapter(Context context) {
        this.context = context;
        this.newsList = new ArrayList<>();
    }

    /**
     * 标记所有已读
     */
    public void markAllRead() {
        // Only items whose replyCount is exactly 0 become 1; other values, such as 3, are left
        // alone.
        if (newsList != null && newsList.size() > 0) {
            for (UserNews news : newsList) {
                if (news != null && news.replyCount == 0) {
                    news.replyCount = 1;
                }
            }
        }
    }

    /**
     * 标记所有未读
     */
    public void markAllUnread() {
        // Reverses markAllRead only for a replyCount of exactly 1; 0 and values above 1 stay as
        // they are.
        if (newsList != null && newsList.size() > 0) {
            for (UserNews news : newsList) {
                if (news != null && news.replyCount == 1) {
                    news.replyCount = 0;
                }
            }
        }
    }

    /**
     * 追加新闻列表
     * @param newsList
     */
    public void appendNews(ArrayList<UserNews> newsList) {
        if (this.newsList == null) {
            this.newsList = new ArrayList<UserNews>();
        }

        // The argument must not be null, since addAll throws NullPointerException on a null
        // collection.
        this.newsList.addAll(newsList);
        notifyDataSetChanged();
    }

    /**
     * 清空新闻列表
     */
    public void clearNews() {
        // Sends no change notification, unlike appendNews.
        if (newsList != null) {
            newsList.clear();
        }
    }

    /**
     * 增加评论
     * @param userNewsComment
     */
    public void addComment(UserNewsComment userNewsComment) {
        if (userNewsComment != null && userNewsComment.comment != null
                && newsList != null && newsList.size() > 0) {
            for (UserNews news : newsList) {
                // The news is matched by comparing its createTime with the wrapper's commentId,
                // and only the first match is edited.
                if (news != null && news.createTime == userNewsComment.commentId) {
                    List<NewsComment> comments = news.comments;

                    boolean found = false;
                    // Removing inside the for-each is followed at once by break, which keeps the
                    // iteration from continuing and throwing ConcurrentModificationException.
                    for (NewsComment comment : comments) {
                        if (userNewsComment.comment.commentId == comment.commentId) {
                            // The list's existing instance replaces the incoming comment, so the
                            // object moved to the front keeps its stored fields.
                            userNewsComment.comment = comment;
                            comments.remove(comment);
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        news.priority++;
                    }
                    // An existing comment with the same id is moved to the front rather than added
                    // twice. The priority increment runs only for a new comment.
                    comments.add(0, userNewsComment.comment);
                    break;
                }
            }
        }
    }

    /**
     * 删除评论
     *
     * @param comment
     */
    public void removeComment(NewsComment comment) {
        if (comment != null
                && newsList != null && newsList.size() > 0) {
            for (UserNews news : newsList) {
                // Here the news is matched by the comment's publishedTime; priority drops by one
                // only when a comment with the same commentId was found and removed, so an unknown
                // comment leaves the count unchanged.
                if (news != null && news.createTime == comment.publishedTime) {
                    List<NewsComment> comments = news.comments;

                    for (NewsComment cmt : comments) {
                        if (comment.commentId == cmt.commentId) {
                            comments.remove(cmt);
                            news.priority--;
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * 更新评论
     * @param userNewsComment
     */
    public void updateComment(UserNewsComment userNewsComment) {
        if (userNewsComment != null && userNewsComment.comment != null
                && newsList != null && newsList.size() > 0) {
            for (UserNews news : newsList) {
                if (news != null && news.createTime == userNewsComment.commentId) {
                    List<NewsComment> comments = news.comments;

                    // Only likeCount and commentCount are copied onto the stored comment; its
                    // place in the list and the news priority stay the same.
                    for (NewsComment comment : comments) {
                        if (userNewsComment.comment.commentId == comment.commentId) {
                            comment.likeCount = userNewsComment.comment.likeCount;
                            comment.commentCount = userNewsComment.comment.commentCount;
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * 同步视频点赞状态
     * @param userNewsComment
     */
    public void syncLikeState(UserNewsComment userNewsComment) {
        if (userNewsComment != null
                && newsList != null && newsList.size() > 0) {
            // There is no break here, so every news item with the matching createTime is updated,
            // not just the first.
            for (UserNews news : newsList) {
                if (news != null && news.createTime == userNewsComment.commentId) {
                    // sortOrder moves only when the read flag actually changes, so repeating the
                    // same state has no effect; for example, read false with liked true sets read
                    // and raises sortOrder from 4 to 5, and a second identical call does nothing.
                    if (news.read != userNewsComment.liked) {
                        news.read = userNewsComment.liked;
                        if (news.read) {
                            news.sortOrder++;
                        } else {
                            news.sortOrder--;
                        }
                    }
                }
            }
        }
    }

    /**
     * 增加点赞
     * @param time
     */
    public void addLike(long time) {
        // Only an unread item with this createTime changes, and the loop stops after the first
        // one, so a repeated call does not raise the same item twice.
        for (UserNews news : newsList) {
            if (news != null && news.createTime == time && !news.read) {
                news.read = true;
                news.sortOrder++;
                break;
            }
        }
    }

    /**
     * 取消点赞
     * @param time
     */
    public void cancelLike(long time) {
        // Mirrors addLike: only a read item changes, so sortOrder falls at most once per item.
        for (UserNews news : newsList) {
            if (news != null && news.createTime == time && news.read) {
                news.read = false;
                news.sortOrder--;
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (positionListener != null) {
            positionListener.onPositionChanged(position);
        }
    }

    /**
     * 释放视频资源
     */
    public void releaseVideo() {
        // The reference is dropped whether or not the dialog was showing.
        if (videoDialog != null && videoDialog.isDialogShowing()) {
            videoDialog.dismissDialog();
        }
        videoDialog = null;
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    protected DynamicVideoPlayerListener videoPlayerListener = new DynamicVideoPlayerListener() {
        @Override
        public TextureVideoPlayer getVideoPlayer() {
            return null;
        }

        @Override
        public boolean isPaused() {
            return false;
        }

        @Override
        public boolean isPrepared() {
            return false;
        }

        @Override
        public long getCurrentPosition() {
            return 0;
        }

        @Override
        public void onPlayerStop() {

        }

        @Override
        public void onPlayerReady(TextureVideoPlayer player, long position) {

        }
    };

    /**
     * 监听列表项绑定位置
     */
    public interface PositionListener {
        public void onPositionChanged(int position);
    }
}
