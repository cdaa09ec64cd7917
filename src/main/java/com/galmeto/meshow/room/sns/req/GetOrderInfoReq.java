/*
 * Fetches one order's details by order number from the SG server and parses the response into an
 * OrderInfo object. It relies on the base class's default error toasts and returns the literal
 * flag value 144.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.OrderInfo;

public class GetOrderInfoReq extends HttpTaskV2ErrorToast<ObjectValueParser<OrderInfo>> {

    @HttpParam
    private String orderNo;

    public GetOrderInfoReq(Context context, String orderNo, IHttpCallback<ObjectValueParser<OrderInfo>> callback) {
        super(context, callback);
        this.orderNo = orderNo;
    }

    @Override
    public ObjectValueParser<OrderInfo> createParser() {
        // The empty braces create an anonymous subclass, so OrderInfo is kept as the superclass
        // type argument; a plain new ObjectValueParser<OrderInfo>() would erase it.
        return new ObjectValueParser<OrderInfo>() {};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/liveshop/getOrderInfoV2";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // A literal mask rather than the named NormalParam constants; the other SG order requests
        // in this package return the same 144.
        return 144;
    }
}
