/*
 * Requests the rotating-room list for a roomId through the older HttpTask path. getUrl builds the
 * whole address from HtmlRequestFormer.getRoomDetailUrl, createParser hands the reply to
 * RoundRoomActListParser, and getRequestType tags the request with a fixed type code. equals and
 * hashCode add roomId to the base task's identity.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.RoundRoomActListParser;

/**
 * 获取轮播直播间列表
 */
public class RoundRoomActListReq extends HttpTask {
    long roomId;

    public RoundRoomActListReq(Context context, long roomId, IHttpCallback<RoundRoomActListParser> httpCallback) {
        super(context, httpCallback);
        this.roomId = roomId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        RoundRoomActListReq that = (RoundRoomActListReq) o;

        return roomId == that.roomId;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The long is folded into an int by xoring its high and low 32 bits; for roomId 4294967301
        // (2^32 + 5) that gives 5 ^ 1 = 4.
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        return result;
    }

    @Override
    public Parser createParser() {
        return new RoundRoomActListParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getRoomDetailUrl(roomId);
    }

    @Override
    public int getRequestType() {
        return 51001013;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
