/*
 * Sends a POST that moves a guest onto or off a seat in a room, with guestId, roomId and type
 * taken from the caller and an optional seat position. Both constructors end in the three-argument
 * one, so position is set only when the second constructor is used. The reply is read by an
 * RcParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 用户上下麦
 */
public class SongDoUserSeatInLeaveReq extends HttpTaskV2<RcParser> {
    @HttpParam
    private String reason;
    //用户Id
    @HttpParam
    private long guestId;
    @HttpParam
    private long roomId;
    @HttpParam
    private int type;
    /**
     * Kept as a String: the second constructor converts its int, so position 3 becomes "3"; with
     * the first constructor the field stays null.
     */
    @HttpParam
    private String position;

    public SongDoUserSeatInLeaveReq(Context context, IHttpCallback<RcParser> iHttpCallback, long guestId, long roomId, int type) {
        super(context, iHttpCallback);
        this.guestId = guestId;
        this.roomId = roomId;
        this.type = type;
    }

    public SongDoUserSeatInLeaveReq(Context context, IHttpCallback<RcParser> iHttpCallback, long guestId, long roomId, int type, int position) {
        // Delegates first so the shared fields are set in one place; position is assigned only
        // after that call returns.
        this(context, iHttpCallback,guestId, roomId, type);
        this.position = String.valueOf(position);
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/doUserUpOrDown";
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }

    @Override
    public long[] getSilentCodes() {
        // Extends the shared code list with 1025, 1026 and 1027, codes that no other request in
        // this package returns here.
        return new long[]{0L, 1000L, 1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 1007L, 1008L, 1009L, 1010L, 1011L, 1012L,
                1013L, 1014L, 1015L, 1016L, 1017L, 1018L, 1019L, 1018L, 1019L, 1027L, 1025L, 1026L};
    }
}
