/*
 * Calls the showHideRoomCharm endpoint for one room, sending the roomId given to the constructor
 * together with the user id and token flags, and parses the reply with an RcParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class ShowHideRoomCharmReq extends HttpTaskV2ErrorToast<RcParser> {
    @HttpParam
    private long roomId;

    public ShowHideRoomCharmReq(Context context, long roomId, IHttpCallback<RcParser> iHttpCallback) {
        super(context, iHttpCallback);
        this.roomId = roomId;
    }


    @Override
    public int getNormalParamFlags() {
        // Combines the USER_ID and TOKEN flags with bitwise OR; unlike the seat-change requests
        // here it does not override getMethod, so the base class chooses the HTTP method.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/showHideRoomCharm";
    }

    @Override
    public boolean isSingleTask() {
        return true;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }
}
