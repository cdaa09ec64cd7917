/*
 * Fetches the emotion data for one conference activity and emotion group: getUrl passes both ids
 * to HtmlRequestFormer, and createParser returns a new RoomEmoInfoParser for each response. Both
 * ids are private and set only in the constructor.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.RoomEmoInfoParser;

/**
 * Get emotion of conference activityId by group
 */
public class GetConfActivityEmotionReq extends HttpTaskWithErrorToast {

    private int activityId;
    private int emotionGroup;

    public GetConfActivityEmotionReq(Context context, int activityId, int emotionGroup, IHttpCallback<RoomEmoInfoParser> os) {
        super(context, os);
        this.activityId = activityId;
        this.emotionGroup = emotionGroup;
    }

    /**
     *	是否可以并行执行
     */
    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public RoomEmoInfoParser createParser() {
        return new RoomEmoInfoParser();
    }

    /**
     * The URL is rebuilt from the two stored ids on every call rather than cached.
     */
    @Override
    public String getUrl() {
        return HtmlRequestFormer.getPagedActivityUrl(activityId, emotionGroup);
    }

    @Override
    public int getRequestType() {
        return 50002014;
    }

}
