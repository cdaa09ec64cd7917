/*
 * Fetches one page of invited members from a fixed path, with page index and size as parameters
 * and user id and token attached. It matches GetInviteEarningListReq field for field, differs only
 * in path, and parses into the same InviteDetailListInfo type.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.InviteDetailListInfo;

/**邀请对象列表
 */
public class GetInviteMemberListReq extends HttpTaskV2ErrorToast<DataValueParser<InviteDetailListInfo>> {

    @HttpParam
    private int pageIndex;
    @HttpParam
    private int pageSize;
    public GetInviteMemberListReq(Context context, int pageIndex, int pageSize, IHttpCallback<DataValueParser<InviteDetailListInfo>> requestCallback) {
        super(context, requestCallback);
        // The fields are set only here, so each page needs a new request object; nothing checks
        // that pageSize is positive.
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;

    }

    @Override
    public DataValueParser<InviteDetailListInfo> createParser() {
        return new DataValueParser<InviteDetailListInfo>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/friend/get/invitation/list";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
