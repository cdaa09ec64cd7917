/*
 * Fetches the order summary from the NEW server's path on the HttpTaskV2 base, without the
 * error-toast variant, and parses it into a BringGoodOrderInfo. It declares no @HttpParam fields
 * of its own; its only request settings are the normal-param flags and the repeatable setting.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BringGoodOrderInfo;

/**
 * 功能描述：获取带货订单信息
 */
public class GetBringGoodOrderReq extends HttpTaskV2<ObjectValueParser<BringGoodOrderInfo>> {

    public GetBringGoodOrderReq(Context context, IHttpCallback<ObjectValueParser<BringGoodOrderInfo>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<BringGoodOrderInfo> createParser() {
        // The anonymous subclass keeps BringGoodOrderInfo as a readable generic argument.
        return new ObjectValueParser<BringGoodOrderInfo>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/kkmocEC/getOrderResume";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
