/*
 * Declares a POST request to "/actor/revenue/currentLiveTimeStat" on the address from
 * MeshowServerConfig.HTTP_SERVER_SG, sending the user id and token as common parameters and
 * parsing the reply into LiveTimeData.
 */
package com.galmeto.meshow.push.sns.http.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.push.struct.LiveTimeData;

public class GetCurrentLiveTimeStatReq extends HttpTaskV2<ObjectValueParser<LiveTimeData>> {

    public GetCurrentLiveTimeStatReq(Context context, IHttpCallback<ObjectValueParser<LiveTimeData>> httpCallback) {
        super(context, httpCallback);
    }

    @Override
    public ObjectValueParser<LiveTimeData> createParser() {
        // The empty anonymous subclass records LiveTimeData as its generic superclass argument,
        // which, unlike a plain generic instance, survives erasure.
        return new ObjectValueParser<LiveTimeData>() {};
    }

    @Override
    public int getNormalParamFlags() {
        // Bit flags OR-ed together so both user id and token are attached.
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }


    public boolean isPost() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/actor/revenue/currentLiveTimeStat";
    }
}
