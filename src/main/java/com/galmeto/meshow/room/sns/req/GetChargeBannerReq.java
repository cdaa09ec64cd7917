/*
 * Requests data from the message-setting URL and hands the reply to ChargeBannerParser, with a
 * fixed request type and the callback given at construction.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.ChargeBannerParser;

public class GetChargeBannerReq extends HttpTask<ChargeBannerParser> {

    public GetChargeBannerReq(IHttpCallback<ChargeBannerParser> callback) {
        super(callback);
    }

    @Override
    public ChargeBannerParser createParser() {
        return new ChargeBannerParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getMessageSettingUrl();
    }

    @Override
    public int getRequestType() {
        return 51090304;
    }


    @Override
    public boolean isRepeatable() {
        return true;
    }
}
