/*
 * Unfollows a room by sending roomId to /roomApi/room/unFollow. Apart from the path, it is built
 * the same way as SubscribeRoomReq. It uses the user id and token flags, parses a BooleanData
 * reply, and overrides neither the method nor the error setup.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BooleanData;

public class UnSubscribeRoomReq extends HttpTaskV2ErrorToast<ObjectValueParser<BooleanData>> {
    @HttpParam
    private long roomId;

    /**
     * roomId is stored without a check, so 0 is sent as is.
     */
    public UnSubscribeRoomReq(Context context, long roomId, IHttpCallback<ObjectValueParser<BooleanData>> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    public ObjectValueParser<BooleanData> createParser() {
        return new ObjectValueParser<BooleanData>(){};
    }

    @Override
    protected String getPath() {
        return "/roomApi/room/unFollow";
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
