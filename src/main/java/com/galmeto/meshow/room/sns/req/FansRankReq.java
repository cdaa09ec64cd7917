/*
 * Fetches a room's fan ranking of a given type from the URL built by
 * HtmlRequestFormer.getSlotListUrl and parses it with RoomParser. equals and hashCode add roomId
 * and rankType to the base class's state, so two requests for the same room and rank type compare
 * equal.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class FansRankReq extends HttpTaskWithErrorToast<RoomParser> {
    private final long roomId;
    private final int rankType;

    public FansRankReq(Context context, long roomId, int rankType, IHttpCallback<RoomParser> callback) {
        super(context, callback);
        this.roomId = roomId;
        this.rankType = rankType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The base class's fields must match before roomId and rankType are compared.
        if (!super.equals(o)) return false;

        FansRankReq that = (FansRankReq) o;

        if (roomId != that.roomId) return false;
        return rankType == that.rankType;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit roomId into an int by XOR of its high and low halves: roomId 4294967297
        // (2^32 + 1) gives 4294967296, which casts to 0.
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        result = 31 * result + rankType;
        return result;
    }

    @Override
    public RoomParser createParser() {
        return new RoomParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getSlotListUrl(roomId, rankType);
    }

    @Override
    public int getRequestType() {
        return 10003013;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
