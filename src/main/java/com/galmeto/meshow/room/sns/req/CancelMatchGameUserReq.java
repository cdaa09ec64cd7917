/*
 * Cancels matching in a game by calling the URL that HtmlRequestFormer.getGameJoinUrl builds from
 * gameId, and reads only a result code; a fixed request type number tags the request for the base
 * class.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class CancelMatchGameUserReq extends HttpTaskWithErrorToast<RcParser> {


    private Context appContext;
    private int gameId;

    public CancelMatchGameUserReq(Context context, int gameId, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.appContext = context;
        this.gameId = gameId;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        // The game id is the only input to this URL.
        return HtmlRequestFormer.getGameJoinUrl(gameId);
    }

    @Override
    public int getRequestType() {
        return 51070307;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
