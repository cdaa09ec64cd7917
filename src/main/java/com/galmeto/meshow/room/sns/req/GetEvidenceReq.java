/*
 * Asks for the auction qualification and parses it into an EvidenceBean. It sends no parameters of
 * its own and, unlike the other path-based requests here, uses the HTTP_SERVER_SG base URL. It has
 * no configureErrors override, so only the inherited error handling applies.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.EvidenceBean;

public class GetEvidenceReq extends HttpTaskV2ErrorToast<ObjectValueParser<EvidenceBean>> {
    public GetEvidenceReq(Context context, IHttpCallback<ObjectValueParser<EvidenceBean>> callback) {
        super(context, callback);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/liveshop/getAuctionQualification";
    }

    /**
     * The anonymous subclass keeps EvidenceBean readable as the type argument at runtime.
     */
    @Override
    public ObjectValueParser<EvidenceBean> createParser() {
        return new ObjectValueParser<EvidenceBean>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }
}
