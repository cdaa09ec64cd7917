/*
 * Requests a CDN push URL for a room. The constructor records the room, room source, push type and
 * creation time. getUrl passes the room, source, push type and stream name to
 * HttpRequestFormer.getCdnUrl, and GetRoomPushUrlParser reads the reply. equals and hashCode use
 * the same five fields plus the base state, so the two stay consistent with each other.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.GetRoomPushUrlParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

import java.util.Objects;

public class RoomPushUrlReq extends HttpTaskWithErrorToast<GetRoomPushUrlParser> {

    private long roomId;
    private int roomSource;
    private int pushType;
    /**
     * Taken from the clock at construction and compared in equals, so two tasks built with
     * identical arguments in different milliseconds are not equal.
     */
    private long timestamp;
    private String streamName;

    public RoomPushUrlReq(long roomId, int roomSource, int pushType, IHttpCallback<GetRoomPushUrlParser> callback) {
        super(callback);
        this.roomId = roomId;
        this.roomSource = roomSource;
        this.pushType = pushType;
        this.timestamp = System.currentTimeMillis();
        // Only push type 3 gets a default stream name; for example, roomId 1234 gives
        // "ktv_a_1234". Other push types leave streamName null unless the second constructor
        // supplies one.
        if (pushType == 3) {
            streamName = "ktv_a_" + roomId;
        }
    }

    public RoomPushUrlReq(long roomId, int roomSource, int pushType, String streamName, IHttpCallback<GetRoomPushUrlParser> callback) {
        this(roomId, roomSource, pushType, callback);
        // Runs after the chained constructor, so the given name replaces the push-type-3 default,
        // even when the given name is null.
        this.streamName = streamName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (o == null || getClass() != o.getClass()){
            return false;
        }
        if (!super.equals(o)) return false;
        RoomPushUrlReq that = (RoomPushUrlReq) o;
        return roomId == that.roomId
                && roomSource == that.roomSource
                && pushType == that.pushType
                && timestamp == that.timestamp
                && Objects.equals(streamName, that.streamName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), roomId, roomSource, pushType, streamName, timestamp);
    }

    @Override
    public GetRoomPushUrlParser createParser() {
        return new GetRoomPushUrlParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getCdnUrl(roomId, roomSource, pushType, streamName);
    }

    @Override
    public int getRequestType() {
        return 60001004;
    }

    @Override
    public boolean isImmediate() {
        return true;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
