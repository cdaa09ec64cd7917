/*
 * Requests one page of free-chat-card members from
 * /friend/chatFreelyCard/getMakeFriendsChatFreelyCardList and parses it into FreeCardMembersInfo.
 * The paging values sit in @HttpParam fields, and the user id and token are added through the
 * normal parameter flags.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.FreeCardMembersInfo;

public class GetFreeCardMembersReq extends HttpTaskV2ErrorToast<DataValueParser<FreeCardMembersInfo>> {

    @HttpParam
    private int pageIndex;

    @HttpParam
    private int pageSize;

    public GetFreeCardMembersReq(Context context, int pageIndex, int pageSize, IHttpCallback<DataValueParser<FreeCardMembersInfo>> cb) {
        super(context, cb);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public DataValueParser<FreeCardMembersInfo> createParser() {
        return new DataValueParser<FreeCardMembersInfo>(){};
    }

    @Override
    public int getNormalParamFlags() {
        // The bitwise OR sets both flags, so user id and token are both included.
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/friend/chatFreelyCard/getMakeFriendsChatFreelyCardList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
