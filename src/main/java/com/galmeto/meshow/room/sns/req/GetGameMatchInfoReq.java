/*
 * Requests game match info through two constructors that differ only in whether matchType is
 * given. The URL is built from matchType, while equals and hashCode compare gameId after the
 * parent's check. Replies go to GameMatchParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.GameMatchParser;

public class GetGameMatchInfoReq extends HttpTaskWithErrorToast<GameMatchParser> {

    private int gameId;
    private Context requestContext;
    /**
     * Starts at 0, so the three-argument constructor builds the URL for matchType 0.
     */
    private int matchType = 0;

    public GetGameMatchInfoReq(Context context, int gameId, IHttpCallback<GameMatchParser> callback) {
        super(context, callback);
        requestContext = context;
        this.gameId = gameId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetGameMatchInfoReq that = (GetGameMatchInfoReq) o;

        return gameId == that.gameId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Example: a parent hash h and gameId 5 give 31h + 5; matchType takes no part.
        result = 31 * result + gameId;
        return result;
    }

    @Override
    public GameMatchParser createParser() {
        return new GameMatchParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getGameUrl(matchType);
    }

    /**
     * This constructor repeats the first one's field setup rather than chaining to it, then sets
     * matchType.
     */
    public GetGameMatchInfoReq(Context context, int gameId, int matchType, IHttpCallback<GameMatchParser> callback) {
        super(context, callback);
        requestContext = context;
        this.gameId = gameId;
        this.matchType = matchType;
    }

    @Override
    public int getRequestType() {
        return 51070305;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
