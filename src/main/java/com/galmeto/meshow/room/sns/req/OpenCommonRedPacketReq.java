/*
 * Opens a red envelope on the SG server and parses the data into a CommonRedPacketResultInfo. The
 * constructor takes its context from global state: the room comes from Global.currentRoomId, and a
 * nickname is added only in stealth mode. These values are stored as @HttpParam fields, with the
 * user id and token flags set explicitly, and the red packet errors are added to the base errors.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.CommonRedPacketResultInfo;

public class OpenCommonRedPacketReq extends HttpTaskV2ErrorToast<DataValueParser<CommonRedPacketResultInfo>> {
    @HttpParam
    private long roomId;
    @HttpParam
    private String redEnvelopesId;
    @HttpParam
    private String xManNickname;

    /**
     * Callers pass only the envelope id; the room and nickname are derived here.
     */
    public OpenCommonRedPacketReq(Context context, String redEnvelopesId, IHttpCallback<DataValueParser<CommonRedPacketResultInfo>> callback) {
        super(context, callback);
        // fall back to the user's own id when no room is current
        long currentRoomId = Global.currentRoomId;
        // With Global.currentRoomId at 0 and a user id of 12345, roomId becomes 12345. With a
        // current room of 888, it stays 888.
        roomId = currentRoomId == 0L ? CommonSetting.getInstance().getUserId() : currentRoomId;
        this.redEnvelopesId = redEnvelopesId;
        // When the user is not in stealth mode, xManNickname is never assigned and keeps its
        // default of null.
        if (CommonSetting.getInstance().isStealth()) {
            xManNickname = CommonSetting.getInstance().getStealthName();
        }
    }

    @Override
    public DataValueParser<CommonRedPacketResultInfo> createParser() {
        return new DataValueParser<CommonRedPacketResultInfo>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/activity/2022YearRedEnvelopes/open";
    }

    @Override
    public int getNormalParamFlags() {
        // Unlike the other newer requests, which return raw numbers, this one names its flags: the
        // bitwise OR of USER_ID and TOKEN.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // The base errors stay in place, and the red-packet group is registered after them.
        ErrorFactoryV2.registerRedPacketErrors(builder);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
