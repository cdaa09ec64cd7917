/*
 * Fetches the waiting rob list from the SG server as a V2 task. The request is given as a base URL
 * plus a fixed path rather than one full URL. The response is parsed into WaitSongRobData with no
 * post-processing.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.WaitSongRobData;

public class WaitingRobListReq extends HttpTaskV2ErrorToast<ObjectValueParser<WaitSongRobData>> {
	
    public WaitingRobListReq(Context context,
                    IHttpCallback<ObjectValueParser<WaitSongRobData>> callback) {
            super(context, callback);
    }

    @Override
    public ObjectValueParser<WaitSongRobData> createParser() {
            // The empty braces make an anonymous subclass whose generic superclass records
            // WaitSongRobData.
            return new ObjectValueParser<WaitSongRobData>() {};
    }
    @Override
    protected String getBaseUrl() {
    	return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }
    @Override
    public void configureErrors(HttpTask.ErrorBuilder eb) {
        // The base registration runs first, so song-rob error codes are added on top of the common
        // ones rather than in place of them.
        super.configureErrors(eb);
        ErrorFactoryV2.registerSongRobErrors(eb);
    }

    
    @Override
    public int getNormalParamFlags() {
        return 16;
    }
    
    @Override
    protected String getPath() {
    	return "/sortlive/sortlive/waitingRobList";
    }

    @Override
    public boolean isRepeatable() {
            return true;
    }
}
