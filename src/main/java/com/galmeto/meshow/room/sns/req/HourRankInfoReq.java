/*
 * Builds a request for a room's hour-rank data. getUrl passes roomId, rankType and rankPeriod to
 * HtmlRequestFormer.getRoomSlotUrl, and createParser hands each reply to a new HourRankParser.
 * equals and hashCode add only roomId to the base task's own check, so two requests for the same
 * room with different rank type or period compare equal.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.HourRankParser;

public class HourRankInfoReq extends HttpTask<HourRankParser> {

    private long roomId;
    private int rankType;
    private int rankPeriod;

    /**
     * This constructor takes no callback and never sets rankType or rankPeriod, so getUrl then
     * sends 0 for both.
     */
    public HourRankInfoReq(Context context, long roomId) {
        super(context);
        this.roomId = roomId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        HourRankInfoReq that = (HourRankInfoReq) o;

        return roomId == that.roomId;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit roomId into an int by XOR of its high and low halves, using the same
        // field equals compares.
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        return result;
    }

    @Override
    public long[] getSilentCodes() {
        // Returns the codes 0 and 10010902 to the base task.
        return new long[] {0, 10010902};
    }

    public HourRankInfoReq(Context context, IHttpCallback<HourRankParser> callback, long roomId, int rankType, int rankPeriod) {
        super(context, callback);
        this.roomId = roomId;
        this.rankType = rankType;
        this.rankPeriod = rankPeriod;
    }

    @Override
    public int getRequestType() {
        return 51070103;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public HourRankParser createParser() {
        return new HourRankParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getRoomSlotUrl(roomId,rankType,rankPeriod);
    }

}
