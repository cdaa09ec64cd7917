/*
 * Posts luckyId and type as a JSON body to /user/luckyId/setLuckyId on the HTTP_SERVER_SG base
 * URL, with the user id and token flags, and reads the reply with an RcParser. Its error setup
 * matches the prop requests beside it: the parent's errors first, then the clothing set.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class SetLuckyIdReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    private long luckyId;
    @HttpParam
    private int type;


    public SetLuckyIdReq(Context context, long luckyId, int type, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.luckyId = luckyId;
        this.type = type;

    }

    @Override
    protected String getPath() {
        return "/user/luckyId/setLuckyId";
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // Dropping the super call would leave only the clothing errors registered for this
        // request.
        super.configureErrors(builder);
        ErrorFactoryV2.registerClothingErrors(builder);
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }
}
