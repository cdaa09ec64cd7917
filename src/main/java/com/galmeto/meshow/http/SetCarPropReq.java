/*
 * Sets a car prop for the logged-in user by POSTing carId and type, with the user id and token, to
 * the HTTP_SERVER_SG host. It matches the bubble request apart from the id field and the path.
 * RcParser reads the reply, and clothing errors are added after the base ones.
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

public class SetCarPropReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    private long carId;
    @HttpParam
    private int type;

    public SetCarPropReq(Context context, long carId, int type, IHttpCallback<RcParser> callback) {
        super(context, callback);
        // Both values are stored unchecked, so a zero or negative carId is sent as it is.
        this.carId = carId;
        this.type = type;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        super.configureErrors(errorBuilder);
        // Because super.configureErrors runs first, the clothing errors extend the base
        // registrations rather than replacing them.
        ErrorFactoryV2.registerClothingErrors(errorBuilder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/user/car/setCar";
    }
}
