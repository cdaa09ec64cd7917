/*
 * Requests the chat emoticon package configuration from /config/getFriendEmoticonConfigInfo on the
 * new HTTP server and hands the reply to GetFriendEmoticonConfigInfoParser. It declares no request
 * parameters of its own and is flagged repeatable.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.GetFriendEmoticonConfigInfoParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 获取聊天表情包配置
 */
public class GetFriendEmoticonConfigInfoReq extends HttpTaskV2ErrorToast<GetFriendEmoticonConfigInfoParser> {

    /**
     * Context and callback go straight to the parent, and the class keeps no state of its own.
     */
    public GetFriendEmoticonConfigInfoReq(Context context, IHttpCallback<GetFriendEmoticonConfigInfoParser> callBack) {
        super(context, callBack);
    }

    @Override
    public GetFriendEmoticonConfigInfoParser createParser() {
        return new GetFriendEmoticonConfigInfoParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/config/getFriendEmoticonConfigInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
