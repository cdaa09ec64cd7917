/*
 * Builds a request for one red envelope's info, keyed by redId, on the new HTTP server base URL
 * plus a fixed path, and parses the reply into a BonusInfoBean. Equality and hashing extend the
 * base task's with redId, so two requests for the same non-empty id compare equal.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.BonusInfoBean;

public class GetBonusInfoReq extends HttpTaskV2ErrorToast<ObjectValueParser<BonusInfoBean>> {

    @HttpParam
    String redId;

    public GetBonusInfoReq(Context c, String redId, IHttpCallback<ObjectValueParser<BonusInfoBean>> callback) {
        super(c, callback);
        this.redId = redId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        // A null or empty redId makes this request unequal to every other instance, even one
        // holding the same empty id; only the identical object, caught above, still matches.
        if (TextUtils.isEmpty(redId))
            return false;
        GetBonusInfoReq that = (GetBonusInfoReq) o;
        return redId.equals(that.redId);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + redId.hashCode();
        return result;
    }

    @Override
    public ObjectValueParser<BonusInfoBean> createParser() {
        // The empty braces make an anonymous subclass, which keeps BonusInfoBean as a concrete
        // type argument in the class signature; a plain new ObjectValueParser<BonusInfoBean>()
        // would have that argument erased at runtime.
        return new ObjectValueParser<BonusInfoBean>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/redEnvelopNew/getRedEnvelopersInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // Literal mask handed to the base task as is, not built from the NormalParam constants
        // that the coupon requests use, so its bits can't be read off here.
        return 144;
    }
}
