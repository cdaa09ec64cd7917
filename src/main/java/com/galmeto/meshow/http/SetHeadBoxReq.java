/*
 * Posts propId and type as a JSON body to /user/prop/setProp on the HTTP_SERVER_SG base URL and
 * parses the reply with an RcParser. Both fields are private, tagged HttpParam and set only in the
 * constructor, so they keep the values given at construction. The user id and token flags are
 * added on top of them.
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

public class SetHeadBoxReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    private long propId;
    @HttpParam
    private int type;


    public SetHeadBoxReq(Context context, long propId, int type, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.propId = propId;
        this.type = type;

    }

    @Override
    protected String getPath() {
        return "/user/prop/setProp";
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
        // The parent's registrations run before the clothing errors are added, so codes the parent
        // maps stay mapped.
        super.configureErrors(builder);
        ErrorFactoryV2.registerClothingErrors(builder);
    }

    @Override
    protected String getBaseUrl() {
        // Points this request at HTTP_SERVER_SG instead of whatever base URL the parent class
        // supplies.
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }
}
