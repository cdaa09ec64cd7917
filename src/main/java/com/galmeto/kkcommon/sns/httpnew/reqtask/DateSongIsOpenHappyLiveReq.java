/*
 * Requests the happy-live info from the emotional-song room service on HTTP_SERVER_NEW and parses
 * it into an IsHappyLiveData object. It declares no @HttpParam fields of its own. The parser is an
 * empty anonymous subclass of ObjectValueParser, and the request is marked repeatable.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.IsHappyLiveData;

public class DateSongIsOpenHappyLiveReq extends HttpTaskV2ErrorToast<ObjectValueParser<IsHappyLiveData>> {

    public DateSongIsOpenHappyLiveReq(Context context, IHttpCallback<ObjectValueParser<IsHappyLiveData>> callback) {
        super(context, callback);
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/room/getHappyLiveInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public ObjectValueParser<IsHappyLiveData> createParser() {
        return new ObjectValueParser<IsHappyLiveData>() {

        };
    }

}
