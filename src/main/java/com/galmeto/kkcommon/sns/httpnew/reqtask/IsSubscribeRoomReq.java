/*
 * Asks whether the current user follows a room and parses the answer into a BooleanData. The room
 * id is a field marked @HttpParam. The user id and token are added through the normal-parameter
 * flags.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.struct.BooleanData;

public class IsSubscribeRoomReq extends HttpTaskV2ErrorToast<ObjectValueParser<BooleanData>> {
    @HttpParam
    public long roomId;

    public IsSubscribeRoomReq(Context context, long roomId){
        // Only the context goes to the parent; no callback is passed in.
        super(context);
        this.roomId = roomId;
    }

    @Override
    public ObjectValueParser<BooleanData> createParser() {
        return new ObjectValueParser<BooleanData>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        // The OR of the two flags asks for both the user id and the token on this request.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public boolean needCheckResult() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/roomApi/room/isFollow";
    }

}
