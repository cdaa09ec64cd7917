/*
 * Fetches the admin list of a room and parses the reply with SongManagerListParser. The room id is
 * held in the only field marked @HttpParam, and the path is the fixed one below.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SongManagerListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetRoomAdminListReq extends HttpTaskV2ErrorToast<SongManagerListParser> {
    /**
     * Public, and set once in the constructor.
     */
    @HttpParam
    public long roomId;

    public GetRoomAdminListReq(Context context, long roomId, IHttpCallback<SongManagerListParser> callbackInterf) {
        super(context, callbackInterf);
        this.roomId = roomId;
    }

    @Override
    public SongManagerListParser createParser() {
        return new SongManagerListParser();
    }

    @Override
    protected String getPath() {
        return "/roomApi/admin/getRoomAdminList";
    }

    @Override
    public boolean needCheckResult() {
        return true;
    }
}
