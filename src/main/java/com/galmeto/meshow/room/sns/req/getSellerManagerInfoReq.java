/*
 * Fetches seller manager info from the new HTTP server as a V2 task, joining a base URL with a
 * fixed path and parsing into SellerManagerInfo unchanged. Coupon error codes are registered after
 * the common ones. The request asks for the user id and token common parameters.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.SellerManagerInfo;

/**
 * 获取卖手信息
 *
 * @see #configureErrors(HttpTask.ErrorBuilder) 参看全部可能的错误码
 */
public class getSellerManagerInfoReq extends HttpTaskV2ErrorToast<ObjectValueParser<SellerManagerInfo>> {

    public getSellerManagerInfoReq(Context context,
                                        IHttpCallback<ObjectValueParser<SellerManagerInfo>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<SellerManagerInfo> createParser() {
        // The empty body creates an anonymous subclass, so the SellerManagerInfo type argument is
        // kept in its generic superclass.
        return new ObjectValueParser<SellerManagerInfo>() {};
    }
    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }
    @Override
    public void configureErrors(HttpTask.ErrorBuilder eb) {
        super.configureErrors(eb);
        ErrorFactoryV2.registerCouponErrors(eb);
    }

    @Override
    public int getNormalParamFlags() {
        // Bitwise OR sets both flags at once; adding another common parameter means OR-ing in its
        // flag too.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }
    @Override
    protected String getPath() {
        return "/liveshop/getSellerManagerInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
