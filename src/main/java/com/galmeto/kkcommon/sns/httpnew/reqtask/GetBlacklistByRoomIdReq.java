/*
 * Fetches the blacklist of one room as a BlackListInfo. It gives the V2 parent only a path and a
 * room id field marked @HttpParam. It sets no method or normal-parameter flags, so the parent's
 * versions of those apply.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BlackListInfo;

public class GetBlacklistByRoomIdReq extends HttpTaskV2ErrorToast<ObjectValueParser<BlackListInfo>> {
    @HttpParam
    public long roomId;

    public GetBlacklistByRoomIdReq(Context context, long roomId, IHttpCallback<ObjectValueParser<BlackListInfo>> callbackInterf) {
        super(context, callbackInterf);
        this.roomId = roomId;
    }

    @Override
    public ObjectValueParser<BlackListInfo> createParser() {
        // The empty braces make an anonymous subclass, whose generic superclass records
        // BlackListInfo as the type argument, and reflection can read that at runtime.
        return new ObjectValueParser<BlackListInfo>() {
        };
    }

    @Override
    protected String getPath() {
        return "/roomApi/room/getBlacklistByRoomId";
    }

    @Override
    public boolean needCheckResult() {
        return true;
    }
}
