/*
 * Posts risk-control data to /other/unify/risk/shumei on the SG server; the device id, event id
 * and type from the constructor are the @HttpParam fields, and the user id is the only common
 * parameter requested.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;

/** 数美风控数据上报 */

public class PostShuMeiDataReq extends HttpTaskV2<RcParser>{
    @HttpParam
    private String deviceId;
    @HttpParam
    private String eventId;
    @HttpParam
    private String type;

    /**
     * All three values are stored as passed, with no null check, and no callback is taken.
     */
    public PostShuMeiDataReq(String deviceId, String eventId, String type) {
        this.deviceId = deviceId;
        this.eventId = eventId;
        this.type = type;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        return NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/other/unify/risk/shumei";
    }
    @Override
    public String getMethod() {
        return "POST";
    }
}
