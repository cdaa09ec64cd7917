/*
 * Fetches one page of the video music list. pageNum and pageSize go into the URL from
 * HtmlRequestFormer, VideoMusicParser reads the reply, and failures go through the error-toast
 * task base.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.VideoMusicParser;

public class GetVideoMusicListReq extends HttpTaskWithErrorToast<VideoMusicParser> {

    /**
     * Both values go as given to getPagedListByNumUrl; nothing here checks their range.
     */
    int pageNum;
    int pageSize;

    public GetVideoMusicListReq(Context context, int pageNum, int pageSize, IHttpCallback<VideoMusicParser> httpCallback) {
        super(context, httpCallback);
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public VideoMusicParser createParser() {
        return new VideoMusicParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getPagedListByNumUrl(pageNum, pageSize);
    }

    @Override
    public int getRequestType() {
        return 51100101;
    }
}
