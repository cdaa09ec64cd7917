/*
 * Fetches the configuration for one game, placing gameId into a URL from
 * HttpRequestFormer.getGameResultUrl and reading the body with GameConfigParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.GameConfigParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetGameConfigReq extends HttpTaskWithErrorToast<GameConfigParser> {
    private int gameId;
    /**
     * No Context is passed to the parent, only the callback.
     */
    public GetGameConfigReq(int gameId, IHttpCallback<GameConfigParser> callback) {
        super(callback);
        this.gameId =gameId;
    }

    @Override
    public GameConfigParser createParser() {
        return new GameConfigParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getGameResultUrl(gameId);
    }
    /**
     * Every game-config request carries the same type code, whatever its gameId.
     */
    @Override
    public int getRequestType() {
        return 51070309;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
