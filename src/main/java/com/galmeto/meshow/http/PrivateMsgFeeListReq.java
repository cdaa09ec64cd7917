/*
 * Fetches the list of private message fee entries from /friend/plcs/list, with user id and token
 * added from the normal parameters and each list item parsed as PrivateMsgFeeInfo.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.friend.center.pop.PrivateMsgFeeInfo;

/**
 * 获取私信付费列表
 */
public class PrivateMsgFeeListReq extends HttpTaskV2ErrorToast<DataListParser<PrivateMsgFeeInfo>> {

    @Override
    public DataListParser<PrivateMsgFeeInfo> createParser() {
        // The empty braces create an anonymous subclass, so the PrivateMsgFeeInfo type argument
        // stays readable from its generic superclass at runtime instead of being erased.
        return new DataListParser<PrivateMsgFeeInfo>() {
        };
    }

    @Override
    protected String getPath() {
        return "/friend/plcs/list";
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
