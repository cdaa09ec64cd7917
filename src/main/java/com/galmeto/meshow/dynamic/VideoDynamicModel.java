/*
 * Pages through the hot news feed 20 items at a time and turns each response into list items for a
 * callback. News become type-1 items, topics are inserted at positions taken from their viewCount,
 * and a hot-topic heading is put first. refresh resets paging to offset 0. loadNextPage and
 * loadMoreIfNeeded advance pageIndex until a short page sets reachedEnd.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.R;
import com.galmeto.meshow.goldtask.BasePageModel;
import com.galmeto.meshow.room.sns.httpparser.HotNewsListParser;
import com.galmeto.meshow.room.sns.req.GetHotNewsReq;
import com.galmeto.meshow.struct.NewsTopic;

import java.util.ArrayList;
import java.util.List;

public class VideoDynamicModel extends BasePageModel {
    private IVideoDynamicModelCallback callback;
    int pageSize = 20;
    int pageIndex;
    private final Context context;
    private boolean reachedEnd;

    public VideoDynamicModel(Context context) {
        this.context = context;
    }

    public void setCallback(IVideoDynamicModelCallback callback) {
        this.callback = callback;
    }

    public void refresh() {
        pageIndex = 0;
        reachedEnd = false;
        requestHotNews(0, pageSize);
    }

    public void requestHotNews(int offset, int limit) {
        HttpTaskManager.getInstance().submit(GetHotNewsReq.ofPrimaryType(context, offset, limit,
                object -> onHotNewsParsed(offset, object)));
    }

    /**
     * Each NewsTopic is placed by its viewCount relative to this page's start. With startPosition
     * 20 and viewCount 25, pos is 5 and the topic goes to index 4. A pos past the end appends the
     * topic, and a pos of 0 or less puts it at index 0.
     */
    private void onHotNewsParsed(int startPosition, HotNewsListParser parser) throws Exception {
        if (parser.getResultCode() == 0) {
            final List<UserNews> newsList = parser.getNews();
            List<DynamicItemT> items = new ArrayList<>();
            for (UserNews news : newsList) {
                items.add(new DynamicItemT(news, 1));
            }
            List<NewsTopic> topicList = parser.getTopics();
            for (NewsTopic topic : topicList) {
                DynamicItemT<NewsTopic> item = new DynamicItemT(topic, 0);
                // Add topic into items list by its location
                int pos = topic.viewCount - startPosition;
                if (pos > items.size()) {
                    items.add(item);
                }
                else {
                    items.add(Math.max(pos - 1, 0), item);
                }
            }

            // Topics count toward the page size, so 18 news plus 2 topics still leaves more to
            // load; the heading added below does not count. Without a callback, reachedEnd is
            // still updated but the items are dropped.
            reachedEnd = items.size() < pageSize;
            if (callback != null) {
                callback.onHasMoreChanged(!reachedEnd);
                NewsTopic topic = new NewsTopic();
                topic.title = ResourceUtil.getStringById(R.string.kk_hot_topic);
                topic.viewCount = 0;
                topic.publishTime = -1;
                // Every successful page, later ones included, gets a kk_hot_topic heading at index
                // 0 with publishTime -1. A startPosition above 0 marks the delivery as more.
                items.add(0, new DynamicItemT(topic, 0));
                callback.onItemsLoaded(items, startPosition > 0);
                callback.onUserNewsLoaded(newsList, startPosition > 0);
            }
        }
        else {
            if (callback != null) {
                // On failure, only onItemsLoaded(null, false) is sent and reachedEnd is left as it
                // was.
                callback.onItemsLoaded(null, false);
            }
        }
    }

    public void loadNextPage() {
        if (reachedEnd) {
            return;
        }
        pageIndex++;
        requestHotNews(pageIndex * pageSize, pageSize);
    }

    public void loadMoreIfNeeded(int viewingPosition) {
        // Loads the next page once the viewer passes 10 items into the last loaded page. With
        // pageIndex 0 the threshold is 10, so position 11 requests offset 20. The literal 20
        // equals pageSize.
        int positionToLoad = pageIndex * 20 + 10;
        if (viewingPosition > positionToLoad) {
            loadNextPage();
        }
    }

    public interface IVideoDynamicModelCallback {
        void onItemsLoaded(List<DynamicItemT> items, boolean more);
        void onUserNewsLoaded(List<UserNews> items, boolean more);
        void onHasMoreChanged(boolean hasMore);
    }
}
