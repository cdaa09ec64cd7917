/*
 * Asks /userApi/newUser/newUserRecommendRoom for a recommended room, sending excludeRoomIdStr as
 * an HTTP parameter along with the user id and token flags. The response is parsed by a plain
 * DataValueParser into NewUserRecommendRoomInfo and handed to the callback given at construction.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewUserRecommendRoomInfo;

/**
 * Get New User Recommend Room Req
 * 获取新用户推荐直播间
 */
public class GetNewUserRecommendRoomReq extends HttpTaskV2ErrorToast<DataValueParser<NewUserRecommendRoomInfo>> {
    /**
     * Sent as one string, exactly as the caller built it; this class applies no format to it.
     */
    @HttpParam
    private String excludeRoomIdStr;

    public GetNewUserRecommendRoomReq(Context context, String excludeRoomIdStr, IHttpCallback<DataValueParser<NewUserRecommendRoomInfo>> callback) {
        super(context, callback);
        this.excludeRoomIdStr = excludeRoomIdStr;
    }

    @Override
    public DataValueParser<NewUserRecommendRoomInfo> createParser() {
        return new DataValueParser<NewUserRecommendRoomInfo>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/userApi/newUser/newUserRecommendRoom";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
