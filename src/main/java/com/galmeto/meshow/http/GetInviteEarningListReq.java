/*
 * Fetches one page of invitation income detail from a fixed path, sending the page index and size
 * and asking for the user id and token to be attached. The result parses into
 * InviteDetailListInfo, the same type GetInviteMemberListReq uses for its list.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.InviteDetailListInfo;

/**收益明细
 */
public class GetInviteEarningListReq extends HttpTaskV2ErrorToast<DataValueParser<InviteDetailListInfo>> {

    @HttpParam
    private int pageIndex;
    @HttpParam
    private int pageSize;
    public GetInviteEarningListReq(Context context, int pageIndex, int pageSize, IHttpCallback<DataValueParser<InviteDetailListInfo>> requestCallback) {
        super(context, requestCallback);
        // Page values are stored as given, with no range check, so paging limits are left to the
        // caller and the server.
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
        return "/friend/get/invitation/income/detail";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
