/*
 * Requests an episode listing for a room and episode in a given sort type, parsed by an
 * EpisodeSortParser, with getUrl passing the three stored values to HtmlRequestFormer. Two
 * constructors set the same fields: one passes a Context and the callback to the superclass, and
 * the other passes only the callback.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.EpisodeSortParser;

public class GetEpisodeSort extends HttpTaskWithErrorToast<EpisodeSortParser> {

    private int sortRoomId;
    private int sortEpisodeId;
    private int sortType;

    public GetEpisodeSort(Context context, int sortRoomId, int sortEpisodeId, int sortType, IHttpCallback<EpisodeSortParser> os) {
        super(context, os);
        this.sortRoomId = sortRoomId;
        this.sortEpisodeId = sortEpisodeId;
        this.sortType = sortType;
    }

    public GetEpisodeSort(int sortRoomId, int sortEpisodeId, int sortType, IHttpCallback<EpisodeSortParser> os) {
        super(os);
        this.sortRoomId = sortRoomId;
        this.sortEpisodeId = sortEpisodeId;
        this.sortType = sortType;
    }
    /**
     *	是否可以并行执行
     */
    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 50002003;
    }

    @Override
    public EpisodeSortParser createParser() {
        return new EpisodeSortParser();
    }

    @Override
    public String getUrl() {
        // The values go in the order room id, episode id, sort type, matching the constructors.
        return HtmlRequestFormer.getPagedTypedUrl(sortRoomId, sortEpisodeId, sortType);
    }

}
