/*
 * Fetches a room's info as a DateSongRoomInfo from the song server path. The room id is its only
 * field marked @HttpParam.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.DateSongRoomInfo;

public class GetRoomInfoReq extends HttpTaskV2ErrorToast<ObjectValueParser<DateSongRoomInfo>> {
    /**
     * Private, unlike the roomId fields of the other V2 tasks here, so after construction only
     * this class or reflection can read it.
     */
    @HttpParam
    private long roomId;
    public GetRoomInfoReq(Context context, long roomId, IHttpCallback<ObjectValueParser<DateSongRoomInfo>> callbackInterf) {
        super(context, callbackInterf);
        this.roomId = roomId;
    }

    @Override
    public ObjectValueParser<DateSongRoomInfo> createParser() {
        return new ObjectValueParser<DateSongRoomInfo>() {
        };
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/getRoomInfo";
    }

    @Override
    public boolean needCheckResult() {
        return true;
    }
}
