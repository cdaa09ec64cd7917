/*
 * Fetches a ranking for one room from a URL built by HtmlRequestFormer.getUserExtraUrl(roomId,
 * rankType). The reply is parsed by a RoomStarParser built with the same rankType. Both values are
 * final and set only in the constructor, so a request's URL, parser and equality never change
 * after it is built.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.RoomStarParser;

public class StarRankReq extends HttpTaskWithErrorToast<RoomStarParser> {

    private final long roomId;
    private final int rankType;

    public StarRankReq(Context context, long roomId, int rankType, IHttpCallback<RoomStarParser> httpCallback) {
        super(context, httpCallback);
        this.roomId = roomId;
        this.rankType = rankType;
    }

    /**
     * roomId and rankType are compared, so two requests for the same room with different rankType
     * are not equal. hashCode uses roomId alone, which stays consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        StarRankReq that = (StarRankReq) o;

        return roomId == that.roomId && rankType == that.rankType;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // An XOR of the high and low halves folds the 64-bit room id into the hash. For roomId
        // 0x100000003, this gives 1 ^ 3 = 2.
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        return result;
    }

    @Override
    public RoomStarParser createParser() {
        // Reads the same rankType field as getUrl, so the parser always matches the list that was
        // requested.
        return new RoomStarParser(rankType);
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUserExtraUrl(roomId, rankType);
    }

    @Override
    public int getRequestType() {
        return 10005025;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
