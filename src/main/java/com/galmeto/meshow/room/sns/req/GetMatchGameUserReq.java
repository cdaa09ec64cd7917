/*
 * Requests a match for a game and user and parses the reply with MatchGameParser. That parser is
 * used without an import, so it sits in this same package. The URL comes from
 * HtmlRequestFormer.getCompetitionUrl, and a list of result codes is exposed through
 * getSilentCodes.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetMatchGameUserReq extends HttpTaskWithErrorToast<MatchGameParser> {

    private int gameId;
    private int userId;
    /**
     * Stored separately from the copy handed to super.
     */
    private Context context;

    public GetMatchGameUserReq(Context context, int gameId, int userId, IHttpCallback<MatchGameParser> callback) {
        super(context, callback);
        this.context = context;
        this.gameId = gameId;
        this.userId = userId;
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{
                0L,
                5107030403L,
                5107030404L,
                5107030405L,
                5107030406L,
                5107030407L,
                5107030409L,
                5107030402L,
                5107030410L,
                5107030411L
        };
    }

    @Override
    public MatchGameParser createParser() {
        return new MatchGameParser();
    }

    @Override
    public String getUrl() {
        // Argument order is gameId, userId, which matches the constructor.
        return HtmlRequestFormer.getCompetitionUrl(gameId, userId);
    }

    @Override
    public int getRequestType() {
        // Fixed request-type code. Its digits match the prefix of most of the codes in
        // getSilentCodes.
        return 51070304;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
