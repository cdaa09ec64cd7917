/*
 * Requests the user's nobility state from the HTTP_SERVER_NEW base URL at the getUserNobilityState
 * path and parses the reply into a NobilityState. It stores no fields. The base URL, the path and
 * the common-parameter flags all come from the overrides.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.NobilityState;

public class GetNobilityStateReq extends HttpTaskV2ErrorToast<ObjectValueParser<NobilityState>>{
    public GetNobilityStateReq(Context context, IHttpCallback<ObjectValueParser<NobilityState>> callback) {
        super(context, callback);
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        // The user id flag is OR'ed with bit 0x80, so both bits are set in the returned flags.
        return HttpTaskV2.NormalParam.USER_ID | 0x80;
    }

    @Override
    public ObjectValueParser<NobilityState> createParser() {
        return new ObjectValueParser<NobilityState>() {
        };
    }

    @Override
    protected String getPath() {
        return "/nobility/getUserNobilityState";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
