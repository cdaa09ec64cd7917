/*
 * Fetches details for one nobility id from HTTP_SERVER_NEW and parses the reply object into
 * NobilityInfo. nobilityId is the single @HttpParam field. getNormalParamFlags is not overridden,
 * so the base class's default flags apply.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.NobilityInfo;

public class GetNobilityInfoReq extends HttpTaskV2ErrorToast<ObjectValueParser<NobilityInfo>> {

    @HttpParam
    private int nobilityId;

    public GetNobilityInfoReq(Context context, int nobilityId, IHttpCallback<ObjectValueParser<NobilityInfo>> callback) {
        super(context, callback);
        this.nobilityId = nobilityId;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/nobility/getNobilityInfo";
    }

    @Override
    public ObjectValueParser<NobilityInfo> createParser() {
        // The empty anonymous subclass keeps NobilityInfo as the generic superclass argument
        // despite erasure.
        return new ObjectValueParser<NobilityInfo>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }
}
