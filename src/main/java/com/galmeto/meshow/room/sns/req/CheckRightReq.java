/*
 * Calls the sortlive checkRight path on HTTP_SERVER_SG with the USER_ID normal parameter and
 * parses the reply into a BooleanData through ObjectValueParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BooleanData;

public class CheckRightReq extends HttpTaskV2ErrorToast<ObjectValueParser<BooleanData>> {

    public CheckRightReq(Context context,
                         IHttpCallback<ObjectValueParser<BooleanData>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<BooleanData> createParser() {
        // The anonymous subclass keeps BooleanData as a type argument that is visible at runtime.
        return new ObjectValueParser<BooleanData>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/sortlive/sortlive/checkRight";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }


}
