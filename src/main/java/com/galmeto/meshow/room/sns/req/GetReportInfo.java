/*
 * Fetches the current user's report information from the HTTP_SERVER_SG base URL at a fixed path,
 * and parses the reply into a ReportInfoBean through a generic parser. The class holds no fields
 * of its own, so everything it sends comes from the base class and the normal-parameter flags.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.KKParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.ReportInfoBean;

public class GetReportInfo extends HttpTaskV2ErrorToast<KKParser<ReportInfoBean>> {

    public GetReportInfo(Context context, IHttpCallback<KKParser<ReportInfoBean>> callback) {
        super(context, callback);
    }

    @Override
    public KKParser<ReportInfoBean> createParser() {
        // The empty anonymous subclass records ReportInfoBean as the type argument in its
        // superclass signature, which a plain generic instance would not keep at runtime.
        return new KKParser<ReportInfoBean>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/profileSecurity/report/getUserReportInfo";
    }

    @Override
    public int getNormalParamFlags() {
        // Fixed flag value handed to the base class for its shared parameters; the bits it sets
        // are not named here.
        return 144;
    }
}
