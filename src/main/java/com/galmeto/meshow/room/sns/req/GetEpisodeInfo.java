/*
 * Fetches the details of one episode, identified by room id, episode id and episode index, and
 * parses them with an EpisodeInfoParser. The three ids are set once in the constructor, and getUrl
 * passes them to HtmlRequestFormer every time it is called.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.EpisodeInfoParser;

public class GetEpisodeInfo extends HttpTaskWithErrorToast<EpisodeInfoParser> {

    private int episodeRoomId;
    private int episodeId;
    private int episodeIndex;

    public GetEpisodeInfo(Context context, int episodeRoomId, int episodeId, int episodeIndex, IHttpCallback<EpisodeInfoParser> os) {
        super(context, os);
        this.episodeRoomId = episodeRoomId;
        this.episodeId = episodeId;
        this.episodeIndex = episodeIndex;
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
        return 50002004;
    }

    @Override
    public EpisodeInfoParser createParser() {
        return new EpisodeInfoParser();
    }

    @Override
    public String getUrl() {
        // The arguments follow the constructor's order: room id, episode id, episode index.
        return HtmlRequestFormer.getActivityDetailListUrl(episodeRoomId, episodeId, episodeIndex);
    }
}
