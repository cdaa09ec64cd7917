/*
 * Drives a paged hot-news feed for a live-shopping catalogue, plus its banners and match previews.
 * loadNews marks a request as in flight. onNewsLoaded clears that flag, advances loadedCount by
 * the news items and topics returned, and sets noMore when a page comes back with none. onScrolled
 * and loadMore use these fields to request the next page from offset loadedCount, while reload
 * resets them and starts again from offset 0.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkcommon.sns.http.parser.BannerListParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBannerListReq;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.http.GetAdvanceListReq;
import com.galmeto.meshow.main.homeFrag.i.LiveBuyInterface;
import com.galmeto.meshow.main.homeFrag.v.LiveBuyCatalogueFragment;
import com.galmeto.meshow.room.sns.httpparser.HotNewsListParser;
import com.galmeto.meshow.room.sns.req.GetHotNewsReq;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.room.struct.FlexibleLiveItem;
import com.galmeto.meshow.struct.AdvanceListBean;
import com.galmeto.meshow.struct.NewsTopic;

import java.util.ArrayList;
import java.util.List;

public class LiveBuyCatalogueModel extends LiveBuyInterface.ILiveBuyModel<LiveBuyCatalogueFragment> {

    /**
     * Page size used by loadMore and reload. Direct loadNews callers may pass another.
     */
    int pageSize = 20;
    /**
     * Offset for the next request and the basis of the scroll threshold. It counts topics as well
     * as news items.
     */
    int loadedCount;
    private boolean noMore;
    /**
     * True from loadNews until its reply arrives, whatever the result, so loadMore keeps at most
     * one of its own requests in flight.
     */
    private boolean loading;

    private void onNewsLoaded(final int start, HotNewsListParser response) throws Exception {
        // The flag is cleared first so a failed reply does not block later loads.
        loading = false;
        long resultCode = response.getResultCode();
        getView().recordRefreshTime();
        if (resultCode != 0) {
            // start above 0 marks a load-more page, and start 0 a fresh load.
            getView().showEmptyIfNoData(! (start <= 0));
            return;
        }
        List<UserNews> news = response.getNews();
        ArrayList<NewsTopic> topics = response.getTopics();
        List<DynamicItemT> datas = new ArrayList<>();
        for (UserNews n : news) {
            DynamicItemT dynamicItemT = new DynamicItemT(n, 1);
            datas.add(dynamicItemT);
        }
        // Example: 15 news items and 5 topics advance loadedCount by 20, but only the 15 news
        // items become DynamicItemT entries.
        loadedCount += datas.size() + (topics == null ? 0 : topics.size());
        // A short but non-empty page does not set noMore; only a page with nothing in it does.
        noMore = (datas.size() + (topics == null ? 0 : topics.size())) == 0;
        getView().setLoadingState(noMore);
        ((LiveBuyCatalogueFragment) getView()).setDynamicList(datas, start > 0);
        ((LiveBuyCatalogueFragment) getView()).setNewsList(news, start > 0);

    }

    private void onMatchPreviewLoaded(int catalogId, ObjectValueParser<AdvanceListBean> parser) throws Exception {
        if (parser.isSuccess()) {
            ((LiveBuyCatalogueFragment) getView()).showSportAdvance(parser.getValue().matchPreviewList, catalogId);
        }
    }

    private void onBannerListLoaded(BannerListParser parser) throws Exception {
        if (parser.getResultCode() == 0) {
            ArrayList<ActivityInfo> datas = parser.banners;
            if (datas != null && datas.size() > 0) {
                ((LiveBuyCatalogueFragment) getView()).setActivityInfos(datas);
            } else {
                ((LiveBuyCatalogueFragment) getView()).setActivityInfos(new ArrayList<>());
            }
        } else {
            getView().onDataEmpty();
        }
    }

    public void onScrolled(int pos) {
        // Example: with 40 loaded the threshold is (40 - 10) / 2 = 15. With 12 loaded it is 12 / 2
        // = 6, so reaching position 6 triggers loadMore.
        int itemCount = loadedCount;
        // preload once the user has scrolled about halfway through the loaded items
        if (pos >= (itemCount < 20 ? itemCount : itemCount - 10) / 2) {
            loadMore();
        }
    }

    public void loadMore() {
        // Keeps repeated scroll events from sending another request while one is in flight or
        // after the feed has ended.
        if (noMore || loading) {
            return;
        }
        loadNews(loadedCount, pageSize);
    }

    public void loadNews(int start, int pageSize) {
        loading = true;
        // start is captured so the handler knows whether to append and what to pass to
        // showEmptyIfNoData.
        HttpTaskManager.getInstance().submit(GetHotNewsReq.ofPrimaryType(getContext(), start, pageSize, parser -> {
            onNewsLoaded(start, parser);
        }));
    }

    @Override
    public void loadColumn(int catalogId, boolean loadMore, int page, ColumnItem.cdnState cdn, int type) {

    }

    @Override
    public void loadAdvanceList(int catalogId) {
        // Asks for the first page of 20 match previews. Failed replies are ignored by the handler.
        HttpTaskManager.getInstance().submit(new GetAdvanceListReq(context, catalogId, 1, 20, parser -> onMatchPreviewLoaded(catalogId, parser)));
    }

    @Override
    public void loadBanners(int channelId, boolean loadMore) {
        HttpTaskManager.getInstance().submit(new GetBannerListReq(parser -> onBannerListLoaded(parser), FlexibleLiveItem.getReleaseCode(), loadMore));
    }

    public void onPageChanged(int catalogId, int position) {

    }

    public void reload(int catalogId, int position) {
        // Counters are reset before requesting offset 0. This path does not check the loading flag
        // that loadMore checks.
        loadedCount = 0;
        noMore = false;
        loadNews(0, pageSize);
        onPageChanged(catalogId, position);
    }
}
