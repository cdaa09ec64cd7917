/*
 * Sends one video id to the hitVideo endpoint and reads only the result code through RcParser.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;

public class ActorGrowUpHitVideoReq extends HttpTaskV2<RcParser> {

    @HttpParam
    private long videoId;
    
    /**
     * Takes no Context or callback; the base is built through its no-argument constructor.
     */
    public ActorGrowUpHitVideoReq(long videoId) {
        this.videoId = videoId;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getPath() {
        return "/actorGrowUp/advice/hitVideo";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }
}
