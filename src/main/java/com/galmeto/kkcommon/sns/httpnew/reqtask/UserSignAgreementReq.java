/*
 * Records whether the user agreement is signed by sending kkuuid and signState as @HttpParam
 * fields to HTTP_SERVER_NEW, with RcParser reading the reply. It takes no context or callback and
 * sets no parameter flags of its own.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.struct.DeviceInfo;

public class UserSignAgreementReq extends HttpTaskV2<RcParser> {
    /**
     * 设备号
     */
    @HttpParam
    public String kkuuid = DeviceInfo.getInstance().kkUuid;

    /**
     * 用户协议签署状态
     */
    @HttpParam
    public boolean signState;

    public UserSignAgreementReq(boolean signState) {
        this.signState = signState;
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
        return "/setting/device/userSignAgreement";
    }
}
