/*
 * Fetches the delayed red packet list for a room from
 * /redEnvelopNew/getDelayRedEnveloperListByRoomId on the HTTP_SERVER_NEW server and parses it into
 * a DelayBonusBean. After parsing, the response's systemTime is copied onto each packet in the
 * list. The creation time in milliseconds is part of equals and hashCode, so two requests for the
 * same room built in different milliseconds are distinct.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.DelayBonusBean;
import com.galmeto.kkcommon.struct.DelayRedPacket;

/**
 * 获取延时红包列表
 */
public class GetDelayRedPacketReq extends HttpTaskV2ErrorToast<ObjectValueParser<DelayBonusBean>> {
    @HttpParam
    private long roomId;

    private long createdMillis;
    public GetDelayRedPacketReq(Context context, long roomId, IHttpCallback<ObjectValueParser<DelayBonusBean>> cb) {
        super(context, cb);
        this.roomId = roomId;
        createdMillis = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        GetDelayRedPacketReq that = (GetDelayRedPacketReq) o;

        if (roomId != that.roomId) {
            return false;
        }
        // Example: two requests for room 5 created at 1000 ms and 1001 ms differ here; created in
        // the same millisecond they would be equal.
        return createdMillis == that.createdMillis;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        result = 31 * result + (int) (createdMillis ^ (createdMillis >>> 32));
        return result;
    }

    @Override
    public ObjectValueParser<DelayBonusBean> createParser() {
        return new ObjectValueParser<DelayBonusBean>() {

            @Override
            protected void onParsed(DelayBonusBean obj) {
                // super.onParsed runs first, so the parent's handling sees the packets before
                // systemTime is copied onto them.
                super.onParsed(obj);

                // Copies the response's systemTime onto every packet so each item carries it.
                // A response without a list is left as it is.
                if (obj.list != null) {
                    for (DelayRedPacket packet : obj.list) {
                    	packet.systemTime = obj.systemTime;
                    }
                }
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/redEnvelopNew/getDelayRedEnveloperListByRoomId";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
