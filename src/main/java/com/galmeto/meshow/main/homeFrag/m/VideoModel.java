/*
 * Loads pages of hot news for a video fragment and merges topic entries into the feed at positions
 * given by the server. pageIndex and noMoreData track paging: loadMoreIfNeeded and loadNextPage
 * move forward one pageSize page, and reloadFirstPage resets both. The first page also gets a
 * leading hot-topic header entry.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.main.homeFrag.i.VideoInterface;
import com.galmeto.meshow.main.homeFrag.v.VideoFragment;
import com.galmeto.meshow.room.sns.httpparser.HotNewsListParser;
import com.galmeto.meshow.room.sns.req.GetHotNewsReq;
import com.galmeto.meshow.struct.NewsTopic;

import java.util.ArrayList;
import java.util.List;

public class VideoModel extends VideoInterface.IModel<VideoFragment> {
    /**
     * loadMoreIfNeeded uses a literal 20 and 10, which match this size only while it stays 20.
     */
    int pageSize = 20;
    int pageIndex;
    private boolean noMoreData;

    public void loadHotNews(int startIndex, int recordCount) {
        HttpTaskManager.getInstance().submit(GetHotNewsReq.ofPrimaryType(getContext(), startIndex, recordCount, result -> {
            onHotNewsLoaded(startIndex, result);
        }));
    }

    private void onHotNewsLoaded(int startIndex, HotNewsListParser result) throws Exception {
        if (result.getResultCode() == 0) {
            List<UserNews> news = result.getNews();
            List<DynamicItemT> items = new ArrayList<>();
            for (UserNews n : news) {
                DynamicItemT item = new DynamicItemT(n, 1);
                items.add(item);
            }

            List<NewsTopic> topics = result.getTopics();
            for (NewsTopic t : topics) {
                DynamicItemT item = new DynamicItemT(t, 0);

                // viewCount is read as an absolute one-based feed position, made page-local by
                // subtracting startIndex. For example, startIndex 20 and viewCount 25 give 5, so
                // the topic is inserted at index 4. A position past the end is appended, and 1 or
                // less goes to the front.
                int realAnchorIndex = t.viewCount - startIndex;
                if (realAnchorIndex > items.size()) {
                    items.add(item);
                } else {
                    items.add(Math.max(realAnchorIndex - 1, 0), item);
                }
            }

            // The count includes topics, so a page of 18 news items plus 2 topics does not set
            // noMoreData.
            noMoreData = items.size() < pageSize;
            getView().setNoMoreData(noMoreData);

            // The header is added after noMoreData is decided, so it never counts toward the page
            // size.
            if (startIndex == 0) {
                NewsTopic hotTopic = new NewsTopic();
                hotTopic.title = ResourceUtil.getStringById(R.string.kk_hot_topic);
                hotTopic.viewCount = 0;
                hotTopic.publishTime = -1;
                DynamicItemT item = new DynamicItemT(hotTopic, 0);
                items.add(0, item);
            }
            getView().updateDynamicList(items, startIndex > 0);
            getView().updateNewsList(news,startIndex > 0);
        }
    }


    public void loadNextPage() {
        if (noMoreData) {
            return;
        }
        // Pre-increment: from pageIndex 0 this sets it to 1 and requests from start 20.
        loadHotNews(++pageIndex * pageSize , pageSize);
    }

    public void loadMoreIfNeeded(int visibleItem) {
        // Load the next page once the visible position passes the middle of the current page
        if (visibleItem > pageIndex * 20 + 10) {
            // With pageIndex 1 this fires once visibleItem exceeds 30.
            loadNextPage();
        }
    }

    public void reloadFirstPage() {
        pageIndex = 0;
        noMoreData = false;
        loadHotNews(0, pageSize);
    }
}
