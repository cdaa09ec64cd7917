/*
 * Fetches a room's honor wall through HtmlRequestFormer.getRoomInfoUrl and parses it with
 * GetRoomHonorWallParser. The class extends the raw HttpTask, so the compiler does not check the
 * callback's parser type against createParser. It reports itself as both cacheable and repeatable,
 * and equals and hashCode key on roomId plus the base class's state.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.GetRoomHonorWallParser;

public class GetRoomHonorWallReq extends HttpTask {

    private long roomId;

    /**
     * The two constructors differ only in whether a Context is passed on to the base class; both
     * store the room id.
     */
    public GetRoomHonorWallReq(Context context, IHttpCallback<GetRoomHonorWallParser> callback, long roomId) {
        super(context, callback);
        this.roomId = roomId;
    }

    public GetRoomHonorWallReq(IHttpCallback<GetRoomHonorWallParser> callback, long roomId) {
        super(callback);
        this.roomId = roomId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        GetRoomHonorWallReq that = (GetRoomHonorWallReq) o;

        return roomId == that.roomId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes the long id into the running hash; for example, base hash h with roomId 10 gives
        // 31*h + 10.
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        return result;
    }

    @Override
    public Parser createParser() {
        return new GetRoomHonorWallParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getRoomInfoUrl(roomId);
    }

    @Override
    public int getRequestType() {
        return 10005066;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
