/*
 * Follows a room for the current user by sending roomId to /roomApi/room/follow with the user id
 * and token flags, and parses the reply into BooleanData. getMethod is not overridden, so the base
 * default method is used. configureErrors is not overridden either, so only the error-toast base
 * class's error setup applies.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BooleanData;

public class SubscribeRoomReq extends HttpTaskV2ErrorToast<ObjectValueParser<BooleanData>> {
    @HttpParam
    private long roomId;

    /**
     * roomId is stored without a check, so 0 is sent as is.
     */
    public SubscribeRoomReq(Context context, long roomId, IHttpCallback<ObjectValueParser<BooleanData>> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    public ObjectValueParser<BooleanData> createParser() {
        return new ObjectValueParser<BooleanData>(){};
    }

    @Override
    protected String getPath() {
        return "/roomApi/room/follow";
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
