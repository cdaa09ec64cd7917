/*
 * Cancels the user's background setting on HTTP_SERVER_NEW, sending a roomSource taken from the
 * user profile. It requires a userId and token.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;

public class CancelBackgroundReq extends HttpTaskV2ErrorToast<RcParser> {

    public CancelBackgroundReq(Context context) {
        super(context);
    }

    /**
     * The initializer runs after super(context) returns, so it runs after the builder exists but
     * before any params are collected. When there is no profile, 1 is sent.
     */
    @HttpParam
    private int roomSource = CommonSetting.getInstance().getUserProfile() == null ? 1 : CommonSetting.getInstance().getUserProfile().getRoomSource();

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/setting/user/cancelBackground";
    }

    @Override
    public int getNormalParamFlags() {
        // 18 | 384 = 402: userId and token are both required, and a missing one leaves the URL
        // empty.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    /**
     * url可重复请求
     */
    @Override
    public boolean isRepeatable() {
        return true;
    }
}
