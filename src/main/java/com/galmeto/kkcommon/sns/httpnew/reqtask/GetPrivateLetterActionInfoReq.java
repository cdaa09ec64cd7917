/*
 * Queries the private-letter action info for toUserId from the HTTP_SERVER_SG server. It hands
 * back the reply's "data" value as a single String. The task is repeatable and adds the MY_USER_ID
 * and TOKEN normal flags alongside the toUserId field.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * @brief 查询某用户的私聊权限
 **/
public class GetPrivateLetterActionInfoReq extends HttpTaskV2ErrorToast<SingleValueParser<String>> {

    @HttpParam
    private long toUserId;

    public GetPrivateLetterActionInfoReq(Context context, long toUserId, IHttpCallback<SingleValueParser<String>> callback) {
        super(context, callback);
        this.toUserId = toUserId;
    }

    @Override
    public SingleValueParser<String> createParser() {
        return new SingleValueParser<String>() {
            @Override
            public String getDataKey() {
                return "data";
            }
        };
    }

    @Override
    public long[] getSilentCodes() {
        // The -1 is an int literal widened to long, so the array holds 0 and -1.
        return new long[]{0L, -1};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/profileSecurity/privateLetter/getPrivateLetterActionInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.MY_USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }
}
