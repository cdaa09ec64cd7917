/*
 * Fetches the rules for one game, sending gameId into HttpRequestFormer.getGameUrl and parsing the
 * reply with GameRuleParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.GameRuleParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetGameRuleReq extends HttpTaskWithErrorToast<GameRuleParser> {
    private int gameId;
    public GetGameRuleReq(int gameId, IHttpCallback<GameRuleParser> callback) {
        super(callback);
        this.gameId =gameId;
    }

    @Override
    public GameRuleParser createParser() {
        return new GameRuleParser();
    }

    @Override
    public String getUrl() {
        // This getGameUrl belongs to HttpRequestFormer in kkcommon and takes gameId; it is not the
        // HtmlRequestFormer method of the same name that GetGameMatchInfoReq calls.
        return HttpRequestFormer.getGameUrl(gameId);
    }
    @Override
    public int getRequestType() {
        return 51070308;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
