/*
 * Builds the request that lists all hosts of the song room service. It declares no fields, so only
 * the context and the callback reach the base class. The reply goes to a SongHostListParser, and
 * since getSilentCodes is not overridden the base default applies.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.SongHostListParser;

/**
 * 获取主播列表
 */
public class SongGetHostListReq extends HttpTaskV2<SongHostListParser> {

    public SongGetHostListReq(Context context, IHttpCallback<SongHostListParser> iHttpCallback) {
        super(context, iHttpCallback);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // Uses the same flag value as the other requests in this package that override this
        // method.
        return 144;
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
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }
}
