/*
 * Agrees to the terms identified by termsId on HTTP_SERVER_NEW and reads the reply with an
 * RcParser. Only the no-argument constructor is available, so the id comes from a setter.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;

/**
 * 同意协议
 */
public class AgreeTermsReq extends HttpTaskV2<RcParser> {

    /**
     * 协议ID
     */
    @HttpParam
    private int termsId;

    /**
     * Must be called before the URL is first built, since the field is read by reflection then;
     * until it is called, 0 is sent.
     */
    public void setTermsId(int termsId) {
        this.termsId = termsId;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/setting/terms/agreeTerms";
    }

    @Override
    public int getNormalParamFlags() {
        // Same 144 as AddBringGoodsListReq: userId and token are sent when present and are never
        // required.
        return 144;
    }

}
