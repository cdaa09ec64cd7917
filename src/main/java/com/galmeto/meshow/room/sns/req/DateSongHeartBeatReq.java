/*
 * Sends a POST heartbeat for a room to the HTTP_SERVER_SG base URL at the path shown. It carries
 * roomId and deviceId as @HttpParam fields plus user and device normal params, and reads the reply
 * with an RcParser. The constructor stores the room id first and then asks DeviceInfo.obtain for
 * the device, whose callback fills deviceId.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.struct.DeviceInfo;

public class DateSongHeartBeatReq extends HttpTaskV2<RcParser> {
    public DateSongHeartBeatReq(Context context, long roomId) {
        super(context);
        this.roomId = roomId;
        // deviceId stays null until updateDeviceId runs with the result from DeviceInfo.obtain.
        DeviceInfo.obtain(this::updateDeviceId);
    }

    @HttpParam
    private long roomId;

    @HttpParam
    private String deviceId;

    /**
     * This is the callback given to DeviceInfo.obtain, and it keeps only the deviceUid of the info
     * passed in.
     */
    private void updateDeviceId(DeviceInfo deviceInfo) {
        this.deviceId = deviceInfo.deviceUid;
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
    protected String getPath() {
        return "/kk-sc-emotional-song-server/heartbeat/agora";
    }

    @Override
    public int getNormalParamFlags() {
        // The two NormalParam bits are combined with OR, so user info and device info are both
        // added.
        return NormalParam.USER_INFO | NormalParam.DEVICE_INFO;
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
