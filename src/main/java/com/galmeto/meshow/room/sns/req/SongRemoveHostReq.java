package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 移除主播
 */
public class SongRemoveHostReq extends HttpTaskV2<RcParser> {

    /**
     * The host to remove, set once by the constructor and never changed afterwards.
     */
    @HttpParam
    private long compereId;

    /**
     * Builds the POST request that removes a host, given by compereId, from the room's host list,
     * with an RcParser for the reply. It is one of the few requests here that does not override
     * getSilentCodes, so the base class's list applies.
     */
    public SongRemoveHostReq(Context context, IHttpCallback<RcParser> iHttpCallback, long compereId) {
        super(context ,iHttpCallback);
        this.compereId = compereId;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/removeCompere";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
