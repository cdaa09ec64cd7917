/*
 * Fetches mutual-follow friend info for the current user, sending the user-id and token normal
 * parameters, and parses the reply into MyFriendInfo. The constructor takes only a callback.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.MyFriendInfo;

/**
 * 信息：获取互粉
 */

public class GetMyFriendInfoReq extends HttpTaskV2ErrorToast<DataValueParser<MyFriendInfo>> {

    public GetMyFriendInfoReq(IHttpCallback<DataValueParser<MyFriendInfo>> callback) {
        // There is no Context parameter, so super gets only the callback.
        super(callback);
    }


    @Override
    public int getNormalParamFlags() {
        // Both flags are combined with bitwise OR into one mask.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public DataValueParser<MyFriendInfo> createParser() {
        // The anonymous subclass keeps MyFriendInfo as a reflectable type argument.
        return new DataValueParser<MyFriendInfo>(){};
    }

    @Override
    protected String getPath() {
        // Fixed path. There is no getBaseUrl override, so the base comes from the parent class.
        return "/friend/socialButterfly/info";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
