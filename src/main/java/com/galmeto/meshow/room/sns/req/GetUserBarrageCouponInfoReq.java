/*
 * Requests the current user's barrage coupon info from the HTTP_SERVER_SG server and returns it as
 * a UserBarrageData through an ObjectValueParser. The base task gets the path, base URL,
 * common-parameter flags and parser from the overrides below. It reports to the callback given in
 * the constructor.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.UserBarrageData;

public class GetUserBarrageCouponInfoReq  extends HttpTaskV2ErrorToast<ObjectValueParser<UserBarrageData>> {

    @Override
    protected String getPath() {
        return "/profileSecurity/mall/getUserBarrageCouponInfo";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public ObjectValueParser<UserBarrageData> createParser() {
        // The empty braces make an anonymous subclass, so UserBarrageData stays recorded as the
        // superclass type argument and can still be read by reflection despite erasure.
        return new ObjectValueParser<UserBarrageData>(){};
    }

    @Override
    public int getNormalParamFlags() {
        // ORing the two flags asks for both the user id and the token common parameters.
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    public GetUserBarrageCouponInfoReq(Context context, IHttpCallback<ObjectValueParser<UserBarrageData>> callback) {
        super(context, callback);
    }
}
