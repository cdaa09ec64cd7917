/*
 * Loads the e-commerce profile of a given role user id from the new HTTP server. The parser turns
 * the reply into an EBusinessUserProfile and then, in onParsed, joins the path prefix onto the
 * portrait, so the portrait field ends up holding prefix plus portrait. The coupon error set is
 * added to the inherited errors.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.EBusinessUserProfile;

public class GetEBusinessUserProfileReq extends HttpTaskV2ErrorToast<ObjectValueParser<EBusinessUserProfile>> {
    @HttpParam
    private long roleUserId;

    public GetEBusinessUserProfileReq(Context context, long roleUserId, IHttpCallback<ObjectValueParser<EBusinessUserProfile>> callback) {
        super(context, callback);

        this.roleUserId = roleUserId;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/liveshop/userProfile";
    }

    @Override
    public ObjectValueParser<EBusinessUserProfile> createParser() {
        return new ObjectValueParser<EBusinessUserProfile>(){
            @Override
            protected void onParsed(EBusinessUserProfile profile) {
                // Skips the join when the prefix is empty, null, or the literal text null, which
                // leaves the portrait as received; e.g. prefix a/ and portrait b.jpg give a/b.jpg.
                if (!TextUtils.isEmpty(profile.pathPrefix) && !"null".equals(profile.pathPrefix)) {
                    profile.portrait = profile.pathPrefix + profile.portrait;
                }
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }
}
