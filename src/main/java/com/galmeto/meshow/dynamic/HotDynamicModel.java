/*
 * Fetches the hot dynamic feed, hot comments and extra hot news through HTTP requests, and turns
 * each parsed reply into typed list items or comments for one registered callback. On a successful
 * media-news reply, hot topics, hot news, hot comments and recommended news are flattened into one
 * list tagged with item types 0–3. Extra hot news pages are tagged type 4. Follow and unfollow
 * results come in through a global message dispatcher until onShow unregisters this model from it.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.goldtask.BasePageModel;
import com.galmeto.meshow.room.sns.httpparser.HotCommentsParser;
import com.galmeto.meshow.room.sns.httpparser.HotMediaNewListParser;
import com.galmeto.meshow.room.sns.httpparser.HotNewsListParser;
import com.galmeto.meshow.room.sns.req.ChangeHotCommentsReq;
import com.galmeto.meshow.room.sns.req.GetHotMediaNewsListReq;
import com.galmeto.meshow.room.sns.req.GetHotNewsReq;
import com.galmeto.meshow.struct.HotComment;

import java.util.ArrayList;
import java.util.List;

/**
 * Every result is delivered only to the single callback set by setCallback. Results are dropped
 * while that callback is null.
 */
public class HotDynamicModel extends BasePageModel implements IHttpCallback<Parser> {
    private final Context context;
    private IHotDynamicModelCallback callback;
    /**
     * Tag returned by the dispatcher for this registration. Null after onShow has unregistered it.
     */
    private String requestTag;

    public HotDynamicModel(Context context) {
        this.context = context;
        // Registers this model so onResult receives follow and cancel-follow results.
        requestTag = HttpMessageDump.getInstance().addCallback(this);
    }

    @Override
    public void onShow() {
        if (requestTag != null) {
            HttpMessageDump.getInstance().unregister(requestTag);
            requestTag = null;
        }
        super.onShow();
    }

    public void setCallback(IHotDynamicModelCallback callback) {
        this.callback = callback;
    }

    public void loadMediaNews() {
        // The request's lambda hands the parsed reply to onMediaNewsParsed.
        HttpTaskManager.getInstance().submit(new GetHotMediaNewsListReq(context, parser -> onMediaNewsParsed(parser)));
    }

    private void onMediaNewsParsed(HotMediaNewListParser parser) throws Exception {
        // Only result code 0 builds items. Any other code reports a total of 0 and a null list.
        if (parser.getResultCode() == 0) {
            if (callback != null) {
                // Fired before the items are built. The page uses it to stamp its last refresh
                // time.
                callback.onRequestStart();
            }
            List hotTopics = parser.getHotTopics();
            List<UserNews> hotNews = parser.getHotNews();
            List<NewsComment> hotComments = parser.getHotComments();
            List<UserNews> newsList = parser.getRecommendNews();
            // Items are appended in a fixed order: one topics block (type 0), each hot news (1),
            // one comments block (2), then each recommended news (3). For example, with topics, 2
            // hot news, comments and 3 recommended news, the list holds 7 items.
            List<DynamicItemT> target = new ArrayList<>();
            // The topics block and the comments block are added only when their lists are
            // non-empty.
            if (hotTopics != null && hotTopics.size() > 0) {
                target.add(new DynamicItemT(hotTopics, 0));
            }
            for (UserNews e : hotNews) {
                target.add(new DynamicItemT(e, 1));
            }
            if (hotComments != null && hotComments.size() > 0) {
                target.add(new DynamicItemT(hotComments, 2));
            }
            for (UserNews e : newsList) {
                target.add(new DynamicItemT(e, 3));
            }
            if (callback != null) {
                // NO_LIMIT is passed as the total count, which tells the adapter there is no fixed
                // end.
                callback.onItemsLoaded(LoadMoreAdapter.NO_LIMIT, target);
            }
        } else {
            if (callback != null) {
                callback.onItemsLoaded(0, null);
            }
        }
    }

    public void loadHotComments() {
        HttpTaskManager.getInstance().submit(new ChangeHotCommentsReq(context, parse -> onHotCommentsParsed(parse)));
    }

    /**
     * Converts each HotComment into a NewsComment, copying only the comment id and content. A
     * failed or empty result does not call the callback at all.
     */
    private void onHotCommentsParsed(HotCommentsParser parser) throws Exception {
        if (parser.getResultCode() == 0) {
            List<HotComment> hotComments = parser.comments;
            if (hotComments != null && hotComments.size() > 0) {
                List<NewsComment> newsComments = new ArrayList<>();
                for (com.galmeto.meshow.struct.HotComment hotComment : parser.comments) {
                    NewsComment c = new NewsComment();
                    c.commentId = hotComment.commentId;
                    c.content = hotComment.content;
                    newsComments.add(c);
                }

                if (callback != null) {
                    callback.onCommentsLoaded(newsComments);
                }
            }
        }
    }

    public void loadHotNews(int startIndex, int pageSize) {
        // startIndex and pageSize go unchanged into the default-type hot news request.
        HttpTaskManager.getInstance().submit(GetHotNewsReq.ofDefaultType(context, startIndex, pageSize, parser -> onHotNewsParsed(parser)));
    }

    private void onHotNewsParsed(HotNewsListParser parser) throws Exception {
        // On success each news becomes a type 4 item. On failure the callback receives null
        // instead of an empty list.
        if (parser.getResultCode() == 0) {
            List<UserNews> hotNews = parser.getNews();
            List<DynamicItemT> target = new ArrayList<>();
            for (UserNews e : hotNews) {
                target.add(new DynamicItemT(e, 4));
            }
            if (callback != null) {
                callback.onHotNewsLoaded(target);
            }
        } else {
            if (callback != null) {
                callback.onHotNewsLoaded(null);
            }
        }
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        switch (parser.getMode()) {
            case 10003001:
                if (parser.isSuccess()) {
                    long id = ((FollowParser) parser).getFollowId();
                    if (id > 0) {
                        if (callback != null) {
                            callback.onFollowed(id);
                        }
                    }
                }
                break;
            case 10003002:
                if (parser.isSuccess()) {
                    long id = ((CancelFollowParser) parser).getActorId();
                    if (id > 0) {
                        if (callback != null) {
                            callback.onUnfollowed(id);
                        }
                    }
                }
                break;
        }
    }

    public interface IHotDynamicModelCallback {
        void onItemsLoaded(int totalCount, List<DynamicItemT> items);

        void onFollowed(long userId);

        void onUnfollowed(long userId);

        void onCommentsLoaded(List<NewsComment> newsComments);

        void onHotNewsLoaded(List<DynamicItemT> items);

        void onRequestStart();
    }
}
