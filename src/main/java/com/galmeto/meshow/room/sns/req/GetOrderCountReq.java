/*
 * Fetches order counts from HTTP_SERVER_NEW and parses the reply object into OrderCountInfos. It
 * has no @HttpParam fields, so besides the path, the only input it supplies is the flag value from
 * getNormalParamFlags.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.OrderCountInfos;

/**
 * 获取订单数
 */
public class GetOrderCountReq extends HttpTaskV2<ObjectValueParser<OrderCountInfos>> {

    public GetOrderCountReq(Context context, IHttpCallback<ObjectValueParser<OrderCountInfos>> callback) {
        super(context, callback);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/liveshop/getOrderCount";
    }

    @Override
    public ObjectValueParser<OrderCountInfos> createParser() {
        return new ObjectValueParser<OrderCountInfos>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        // A literal flag value, not built from HttpTaskV2.NormalParam constants; keep it in step
        // with those constants if they change.
        return 144;
    }
}
