/*
 * Loads the fan feedback configuration for one user and parses the reply with
 * GetFanFeedBackConfParser under request type 50001031. The user id is put into the room detail
 * URL by HttpRequestFormer.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.GetFanFeedBackConfParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 获取粉丝反馈配置表
 */
public class GetFanFeedBackConfReq extends HttpTaskWithErrorToast<GetFanFeedBackConfParser> {

    /**
     * The constructor sets this user id once and only getUrl reads it. It is not an annotated
     * request parameter.
     */
    private long targetId;

    public GetFanFeedBackConfReq(IHttpCallback<GetFanFeedBackConfParser> callback, long userId) {
        super(callback);
        this.targetId = userId;
    }

    @Override
    public GetFanFeedBackConfParser createParser() {
        return new GetFanFeedBackConfParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getRoomDetailUrl(targetId);
    }

    @Override
    public int getRequestType() {
        return 50001031;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
