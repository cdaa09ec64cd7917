/*
 * Sends a POST to "/friend/chatFreelyCard/delChatFreelyCard" to remove the user given by
 * delUserId, which is the only annotated parameter. The current user id and token are added
 * through the normal parameter flags. The reply is read by an RcParser and delivered to the
 * callback passed to the constructor.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class DeleteCardMemberReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    private long delUserId;

    public DeleteCardMemberReq(Context context, long delUserId, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.delUserId = delUserId;
    }

    @Override
    public RcParser createParser() {
        return new RcParser() {
        };
    }

    @Override
    protected String getPath() {
        return "/friend/chatFreelyCard/delChatFreelyCard";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
