/*
 * Lists all comperes of a room on the emotional song server and parses them with
 * SongHostListParser. roomId is the only annotated parameter. getNormalParamFlags returns 144, the
 * same value used by SongRemoveHostReq and SongSetHostReq, rather than the named flag constants.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SongHostListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class SongGetHostListReq extends HttpTaskV2<SongHostListParser> {
    @HttpParam
    private long roomId;

    public SongGetHostListReq(Context context, long roomId, IHttpCallback<SongHostListParser> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    public SongHostListParser createParser() {
        return new SongHostListParser();
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/listAllCompere";
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
