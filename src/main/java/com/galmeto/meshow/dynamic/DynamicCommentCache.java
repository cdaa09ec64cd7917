/*
 * Keeps the comment lists fetched for each topic id and hands them to a caller's callback,
 * fetching over HTTP only on a miss. loadComments first reads the shared LRU cache through the
 * synchronized getComments. On a miss it submits a request, and on success it stores the list with
 * putComments before passing it on. One instance is created lazily by getInstance and reused for
 * every later call.
 */
package com.galmeto.meshow.dynamic;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.cache.LRUCache;
import com.galmeto.meshow.room.sns.httpparser.TopicCommentParser;
import com.galmeto.meshow.room.sns.req.GetCommentListByTopicReq;
import com.galmeto.meshow.room.sns.req.GetRecommendTopicOrCommentReq;

import java.lang.ref.SoftReference;
import java.util.List;

public class DynamicCommentCache {
    public interface CommentGotCallback {
        void onCommentsGot(List<String> comments);
    }

    /**
     * Holds up to 50 topic ids, each mapped to a soft reference, so the garbage collector may
     * clear a list while its key is still cached.
     */
    LRUCache<Long, SoftReference<List<String>>> commentCache;
    private DynamicCommentCache() {
        commentCache = new LRUCache<>(50);
    }

    /**
     * Returns null both when the id is absent and when its soft reference has been cleared, and
     * loadComments treats both as a miss.
     */
    private synchronized List<String> getComments(Long topicId) {
        SoftReference<List<String>> listSoftReference = commentCache.get(topicId);
        if (listSoftReference != null) {
            return listSoftReference.get();
        }
        return null;
    }

    private synchronized void putComments(Long topicId, List<String> comments) {
        commentCache.put(topicId, new SoftReference<>(comments));
    }
    private static DynamicCommentCache instance;

    /**
     * The first call builds the instance through Builder, and later calls return that same object.
     */
    public static DynamicCommentCache getInstance() {
        if(instance == null) {
            instance = new Builder().build();
        }
        return instance;
    }

    static class Builder {
        DynamicCommentCache build() {
            return new DynamicCommentCache();
        }
    }

    public void loadComments(long topicId, CommentGotCallback callback) {
        List<String> commentLst = getComments(topicId);
        if (commentLst == null) {
            // Ids of 0 or below use the recommendation request with arguments 0 and 20, but the
            // result is still cached under the id passed in.
            if(topicId > 0) {
                HttpTaskManager.getInstance().submit(new GetCommentListByTopicReq(topicId, new IHttpCallback<TopicCommentParser>() {
                    @Override
                    public void onResult(TopicCommentParser parser) throws Exception {
                        // On failure nothing is cached and the callback is never called, so the
                        // caller gets no notice.
                        if (parser.isSuccess()) {
                            putComments(topicId, parser.comments);
                            if (callback != null) {
                                callback.onCommentsGot(parser.comments);
                            }
                        }
                    }
                }));
            } else {
                HttpTaskManager.getInstance().submit(new GetRecommendTopicOrCommentReq(0, 20, new IHttpCallback<TopicCommentParser>() {
                    @Override
                    public void onResult(TopicCommentParser parser) throws Exception {
                        if (parser.isSuccess()) {
                            putComments(topicId, parser.comments);
                            if (callback != null) {
                                callback.onCommentsGot(parser.comments);
                            }
                        }
                    }
                }));
            }
        } else { //命中缓存
            // On a hit the callback runs directly, before loadComments returns, unlike the miss
            // path where it runs from the HTTP result.
            if (callback != null) {
                callback.onCommentsGot(commentLst);
            }
        }
    }
}
