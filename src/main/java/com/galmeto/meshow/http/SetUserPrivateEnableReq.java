/*
 * Switches one private feature of the user on or off on the new server. type picks the feature and
 * enable the state; both are sent to /setting/user/setUserPrivateEnableFunction along with user id
 * and token, and only the result code is parsed.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 设置用户私密功能开关
 */
public class SetUserPrivateEnableReq extends HttpTaskV2ErrorToast<RcParser> {

    /**
     * 功能类型
     */
    @HttpParam(must = true)
    private int type;

    /**
     * 开关状态
     */
    @HttpParam(must = true)
    private int enable;

    /**
     * Both parameters are marked must = true, unlike those of the other requests here; no range
     * check is made in this class.
     */
    public SetUserPrivateEnableReq(Context context, int type, int enable, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.type = type;
        this.enable = enable;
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
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/setting/user/setUserPrivateEnableFunction";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
