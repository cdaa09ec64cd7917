/*
 * Fetches product manager information from the SG server, at the path
 * /liveshop/getProductManagerInfo, and hands the reply to ProductManagerInfoParser. The class
 * holds no fields of its own. The request is identified only through the normal parameters, user
 * id and token. Coupon error codes are registered after the base errors.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.ProductManagerInfoParser;

public class GetProjectManagerInfoReq extends HttpTaskV2ErrorToast<ProductManagerInfoParser> {

    public GetProjectManagerInfoReq(Context mContext, IHttpCallback<ProductManagerInfoParser> httpCallback) {
        super(mContext, httpCallback);
    }

    @Override
    public ProductManagerInfoParser createParser() {
        return new ProductManagerInfoParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        // The bitwise OR combines both flags, so the request carries the user id and the token
        // together.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/liveshop/getProductManagerInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
