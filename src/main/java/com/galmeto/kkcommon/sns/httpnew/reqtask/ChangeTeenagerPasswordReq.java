/*
 * Sends a request to change the teenager-mode password, carrying the old and the new password as
 * its two @HttpParam fields. The address is the HTTP_SERVER_NEW base URL joined with getPath, and
 * a plain RcParser reads the reply. getNormalParamFlags asks for the user id and token to be added
 * as well.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 重设青少年模式密码
 */
public class ChangeTeenagerPasswordReq extends HttpTaskV2<RcParser> {
    @HttpParam
    private String passwordOld;
    @HttpParam
    private String passwordNew;

    public ChangeTeenagerPasswordReq(Context context, IHttpCallback<RcParser> listener, String passwordOld, String passwordNew) {
        super(context, listener);
        this.passwordOld = passwordOld;
        this.passwordNew = passwordNew;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/setting/teenager/changePassword";
    }

    @Override
    public int getNormalParamFlags() {
        // Bitwise OR combines the two NormalParam flags, so both are requested together.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }
}
