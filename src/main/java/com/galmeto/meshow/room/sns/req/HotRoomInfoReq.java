/*
 * Fetches information on one room by id, with the URL from HttpRequestFormer and the reply parsed
 * by HotRoomInfoParser. Equality adds roomId to the superclass check.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.room.sns.httpparser.HotRoomInfoParser;

public class HotRoomInfoReq extends HttpTask<HotRoomInfoParser> {
    private long roomId;

    /**
     * Leaves roomId at 0, and getUrl then passes that 0 to getRoomUrl.
     */
    public HotRoomInfoReq() {
    }

    public HotRoomInfoReq(long roomId) {
        this.roomId = roomId;
    }

    @Override
    public HotRoomInfoParser createParser() {
        return new HotRoomInfoParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getRoomUrl(roomId);
    }

    @Override
    public int getRequestType() {
        return 50001018;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        HotRoomInfoReq that = (HotRoomInfoReq) o;

        return roomId == that.roomId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into an int by an XOR of its high and low halves; for roomId = 2^32
        // + 5 this gives 1 ^ 5 = 4.
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        return result;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
