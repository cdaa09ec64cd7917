/*
 * Fetches the user's family info from HtmlRequestFormer.getUserFamilyUrl() and parses it into
 * UserFamilyInfo. Unlike most requests here, it extends plain HttpTask and has only a no-argument
 * constructor, so no callback or Context is supplied when it is built.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.UserFamilyInfo;

/**
 * 获取用户家族信息
 */
public class GetUserFamilyReq extends HttpTask<ObjectValueParser<UserFamilyInfo>> {

    public GetUserFamilyReq() {
    }

    @Override
    public ObjectValueParser<UserFamilyInfo> createParser() {
        return new ObjectValueParser<UserFamilyInfo>(){};
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUserFamilyUrl();
    }

    @Override
    public int getRequestType() {
        return 10008006;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
