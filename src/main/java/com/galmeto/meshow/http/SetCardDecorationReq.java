/*
 * Sends a POST with a JSON body to /user/prop/setCard on the HTTP_SERVER_SG base URL and reads the
 * reply with an RcParser. The constructor stores cardId and type in HttpParam-tagged fields, and
 * the user id and token flags are requested alongside them. Error handling keeps whatever the
 * parent registers and adds the clothing error set.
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

public class SetCardDecorationReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    public long cardId;
    @HttpParam
    public int type;


    public SetCardDecorationReq(Context context, long cardId, int type, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.cardId = cardId;
        this.type = type;

    }

    @Override
    protected String getPath() {
        return "/user/prop/setCard";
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
        // ORs USER_ID and TOKEN into one mask, so both flags are requested at once.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // Calling super first keeps the inherited error entries; without it only the clothing
        // errors would be registered.
        super.configureErrors(builder);
        ErrorFactoryV2.registerClothingErrors(builder);
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }
}
