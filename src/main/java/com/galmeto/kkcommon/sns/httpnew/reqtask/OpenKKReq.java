/*
 * Sends this device's kkUuid, taken from DeviceInfo, to the /setting/device/openDevice path on the
 * NEW server and reads the reply with RcParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.struct.DeviceInfo;

public class OpenKKReq extends HttpTaskV2<RcParser> {
    @HttpParam
    public String kkuuid;

    /**
     * No callback is taken; the uuid is read from the DeviceInfo singleton at construction, so a
     * later change there is not seen by this instance.
     */
    public OpenKKReq() {
        this.kkuuid = DeviceInfo.getInstance().kkUuid;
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
        return "/setting/device/openDevice";
    }
}
