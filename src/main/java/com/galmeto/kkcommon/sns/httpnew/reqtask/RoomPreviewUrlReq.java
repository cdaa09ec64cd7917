/*
 * Asks for the enter URL of one room. getUrl builds the address from roomId through
 * HttpRequestFormer.getRoomEnterUrl, the reply goes to a GetRoomUrlParser built with roomSourceId,
 * and request type 60001002 tags the task.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.GetRoomUrlParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class RoomPreviewUrlReq extends HttpTask<GetRoomUrlParser> {

    private long roomId; // 房间号
    private int roomSourceId; // 房间类型

    public RoomPreviewUrlReq(long roomId, IHttpCallback<GetRoomUrlParser> callback) {
        super(callback);
        this.roomId = roomId;
    }

    /**
     * Two tasks count as equal only when the base check passes and both roomId and roomSourceId
     * match.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o)
                && roomId == ((RoomPreviewUrlReq) o).roomId
                && roomSourceId == ((RoomPreviewUrlReq) o).roomSourceId;
    }

    @Override
    public GetRoomUrlParser createParser() {
        return new GetRoomUrlParser(roomSourceId);
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getRoomEnterUrl(roomId);
    }

    @Override
    public int getRequestType() {
        return 60001002;
    }

    @Override
    public boolean isImmediate() {
        return true;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }
}
