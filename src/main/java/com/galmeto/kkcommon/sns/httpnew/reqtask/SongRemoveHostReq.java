/*
 * Removes a compere from a room by POSTing compereId and roomId to the emotional song server, and
 * reads only the result code through RcParser. It uses the same flag value 144 as the list and
 * set-host requests. Unlike SongSetHostReq, it declares no silent codes.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class SongRemoveHostReq extends HttpTaskV2<RcParser> {
    @HttpParam
    private long compereId, roomId;

    /**
     * The argument order is callback, then compereId, then roomId. Both ids are long, so swapping
     * them still compiles.
     */
    public SongRemoveHostReq(Context context, IHttpCallback<RcParser> callback, long compereId, long roomId) {
        super(context, callback);
        this.compereId = compereId;
        this.roomId = roomId;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/removeCompere";
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
