/*
 * Fetches the emoticon list from the new HTTP server and parses it with GetEmoticonListParser. The
 * request address is given in two parts, a base URL and the path /config/emotion/getEmotionList.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.parser.GetEmoticonListParser;

/**
 * 获取表情列表
 */
public class GetEmoticonListReq extends HttpTaskV2ErrorToast {

    /**
     * Uses the callback-only parent constructor, so no Context is passed.
     */
    public GetEmoticonListReq(IHttpCallback<GetEmoticonListParser> callBack) {
        super(callBack);
    }

    @Override
    public GetEmoticonListParser createParser() {
        return new GetEmoticonListParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/config/emotion/getEmotionList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
