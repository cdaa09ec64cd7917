/*
 * Asks the NEW server to reset the teenager-mode password at /setting/teenager/resetPassword; the
 * request carries no fields of its own and relies only on the common user id and token values.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 重置青少年模式密码
 */

public class ResetTeenagerPasswordReq extends HttpTaskV2<RcParser> {
    public ResetTeenagerPasswordReq(Context ctx, IHttpCallback<RcParser> callback) {
        super(ctx, callback);
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }
    
    @Override
    public int getNormalParamFlags() {
        // OR-ing the two flags requests both values; dropping TOKEN would leave only the user id.
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/setting/teenager/resetPassword";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
