/*
 * Assigns a compere to a room by POSTing compereId and roomId to the emotional song server, and
 * reads only the result code. It matches SongRemoveHostReq except for the silent code list.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class SongSetHostReq extends HttpTaskV2<RcParser> {
    @HttpParam
    private long compereId, roomId;

    /**
     * The order matches SongRemoveHostReq: callback first, then compereId, then roomId, both long.
     */
    public SongSetHostReq(Context context, IHttpCallback<RcParser> callback, long compereId, long roomId) {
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
        return "/kk-sc-emotional-song-server/emotional/song/setCompere";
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

    @Override
    public long[] getSilentCodes() {
        // Lists rc 0, each code from 1000 to 1019, and 2001, 22 codes in all. 2001 is the one code
        // not in SongGetGameRuleReq's list.
        return new long[]{0L, 1000L, 1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 1007L, 1008L, 1009L, 1010L, 1011L, 1012L,
                1013L, 1014L, 1015L, 1016L, 1017L, 1018L, 1019L, 2001L};
    }
}
