/*
 * Pages a hot news feed and a banner strip into the video fragment. refresh resets the counters
 * and requests the first news page from offset 0 plus the banners; later pages come from
 * loadMoreIfNeeded or loadNextPage, which use itemCount as the offset and the loadingPage flag to
 * keep one page request in flight. onHotNewsLoaded clears that flag, grows itemCount and sets
 * noMorePages, which stops further paging. Banners become a single top item.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkcommon.sns.http.parser.BannerListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBannerListReq;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.main.homeFrag.i.VideoInterface;
import com.galmeto.meshow.main.homeFrag.v.LiveBuyVideoFragment;
import com.galmeto.meshow.room.sns.httpparser.HotNewsListParser;
import com.galmeto.meshow.room.sns.req.GetHotNewsReq;
import com.galmeto.meshow.struct.NewsTopic;

import java.util.ArrayList;
import java.util.List;

public class LiveBuyVideoModel extends VideoInterface.ILiveBuyModel<LiveBuyVideoFragment> {

    /**
     * Sum of news items and topics received since the last refresh, used as the next page's
     * offset.
     */
    int itemCount;
    /** 是否已到达最后一页 */
    private boolean noMorePages;
    /** Whether a next-page request is still awaiting its response. */
    private boolean loadingPage;
    /**
     * Page size for every news request, passed as the limit.
     */
    int pageSize = 20;

    
    private void onHotNewsLoaded(int offset, HotNewsListParser parser) throws Exception {
        // Cleared before the error check so a failed page does not block later load-more calls; an
        // error response otherwise changes nothing.
        loadingPage = false;
        if (parser.getErrorCode() == 0) {
            List<UserNews> newsList = parser.getNews();
            ArrayList<NewsTopic> newsTopics = parser.getTopics();
            List<DynamicItemT> dynamicItems = new ArrayList<>();
            
            for (UserNews news : newsList) {
                dynamicItems.add(new DynamicItemT(news, 1));
            }

            // Topics count toward the offset too, e.g. 18 news and 2 topics move itemCount from 20
            // to 40.
            itemCount += dynamicItems.size() + (newsTopics == null ? 0 : newsTopics.size());
            // Paging ends only on a page with no news and no topics; a short page still allows
            // another request.
            noMorePages = (dynamicItems.size() + (newsTopics == null ? 0 : newsTopics.size())) == 0;
            getView().setNoMoreData(noMorePages);
            ((LiveBuyVideoFragment)getView()).onDataLoaded(dynamicItems, offset > 0);
            ((LiveBuyVideoFragment)getView()).setNewsList(newsList, offset > 0);
            
        }
    }

    
    private void onVideoBannerLoaded(BannerListParser parser) throws Exception {

        if (parser.getErrorCode() == 0) {
            ArrayList<ActivityInfo> activityInfos = parser.banners;
            if (activityInfos != null && activityInfos.size() > 0) {
                // All banners are wrapped into one DynamicItemT of type 0; a null or empty list
                // clears the top item, while an error response keeps the current one.
                DynamicItemT topItem = new DynamicItemT(activityInfos, 0);
                getView().setTopItem(topItem);
            } else {
                getView().setTopItem(null);
            }
        }
    }

    /**
     * Resets paging state so the first page, with offset 0, replaces the fragment's lists.
     */
    public void refresh() {
        itemCount = 0;
        noMorePages = false;
        requestHotNews(0, pageSize);
        requestBanners();
        // Runs right after both requests are submitted, before either response arrives.
        onRefreshComplete();
    }

    
    public void requestHotNews(int offset, int limit) {
        // The offset is captured so the callback can tell a first page (0, replace) from a later
        // one (append).
        GetHotNewsReq req = GetHotNewsReq.ofPrimaryType(getContext(), offset, limit, new IHttpCallback<HotNewsListParser>() {
            @Override
            public void onResult(HotNewsListParser parser) throws Exception {
                onHotNewsLoaded(offset, parser);
            }
        });
        HttpTaskManager.getInstance().submit(req);
    }
    
    /**
     * 请求Banner数据
     */
    public void requestBanners() {
        // Requests GetBannerListReq.BANNER_TYPE_12 with the refresh flag false.
        GetBannerListReq req = new GetBannerListReq(new IHttpCallback<BannerListParser>() {
            @Override
            public void onResult(BannerListParser parser) throws Exception {
                onVideoBannerLoaded(parser);
            }
        }, GetBannerListReq.BANNER_TYPE_12, false);
        HttpTaskManager.getInstance().submit(req);
    }
    
    /**
     * 加载更多数据
     */
    public void loadMoreIfNeeded(int lastVisibleItem) {
        // Fires within 10 items of the loaded count, e.g. itemCount 20 needs a position
        // of 10 or more.
        if (lastVisibleItem >= itemCount - 10) {
            loadNextPage();
        }
    }
    
    
    /**
     * 加载下一页数据
     */
    public void loadNextPage() {
        // Ignores the call after an empty page or while a page request is pending.
        if (noMorePages || loadingPage) return;
        loadingPage = true;
        requestHotNews(itemCount, pageSize);
    }
    
    
    public void onRefreshComplete() {
    }
}
