/*
 * Asks the SG server to remove a room status for one room. The two @HttpParam fields become the
 * request parameters, the base URL and path choose the endpoint, and RcParser reads only the
 * result code. It extends HttpTaskV2 directly, without the error-toast variant that other requests
 * here use.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class RemoveRoomStatusReq extends HttpTaskV2<RcParser> {

    @HttpParam
    private long roomId;

    @HttpParam
    private String extraKey;

    public RemoveRoomStatusReq(Context context, long roomId, String extraKey, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.roomId = roomId;
        this.extraKey = extraKey;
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
        return "/roomApi/room/removeRoomStatus";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
