/*
 * Fetches the sortedLiveList path on the HTTP_SERVER_SG host with no parameters and parses the
 * reply into SongRobListData, with song-rob errors added to the base error set. Method and
 * parameter flags are not overridden, so the base task's choices apply.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.SongRobListData;

public class SortedLiveListReq extends HttpTaskV2ErrorToast<ObjectValueParser<SongRobListData>> {

    public SortedLiveListReq(Context context, IHttpCallback<ObjectValueParser<SongRobListData>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<SongRobListData> createParser() {
        // The anonymous subclass keeps SongRobListData in its generic superclass type, where
        // reflection can read it at runtime.
        return new ObjectValueParser<SongRobListData>() {
        };
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/sortlive/sortlive/sortedLiveList";
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerSongRobErrors(builder);
    }
}
