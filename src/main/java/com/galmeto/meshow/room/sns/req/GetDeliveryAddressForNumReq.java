/*
 * Downloads a fixed JSON delivery map from an absolute address and parses it with a
 * DeliveryParser. It takes no parameters and no Context, only the callback, and extends the plain
 * HttpTask rather than an error-toast variant.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.DeliveryParser;

public class GetDeliveryAddressForNumReq extends HttpTask<DeliveryParser> {

    public GetDeliveryAddressForNumReq(IHttpCallback<DeliveryParser> callback) {
        super(callback);
    }

    @Override
    public int getRequestType() {
        return 999900002;
    }

    @Override
    public String getUrl() {
        return "https://apk.liveshow.example/share/mobile/json/deliverymap.json";
    }

    @Override
    public DeliveryParser createParser() {
        return new DeliveryParser();
    }
}
