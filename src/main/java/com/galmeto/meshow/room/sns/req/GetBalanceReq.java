/*
 * Requests the current balance from the HTTP_SERVER_NEW server and parses it into an
 * OrderBalanceInfo. The request carries the user id and token, asks for a signature and adds
 * coupon error messages to the base error toasts. It has no parameters of its own, so instances
 * differ only in their context and callback.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.OrderBalanceInfo;

public class GetBalanceReq extends HttpTaskV2ErrorToast<ObjectValueParser<OrderBalanceInfo>> {
    public GetBalanceReq(Context context, IHttpCallback<ObjectValueParser<OrderBalanceInfo>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<OrderBalanceInfo> createParser() {
        return new ObjectValueParser<OrderBalanceInfo>() {};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    public boolean needsSignature() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/liveshop/getBalance";
    }
    
    @Override
    public boolean isRepeatable() {
        return true;
    }
}
