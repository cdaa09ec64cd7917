/*
 * Requests the charm list for one room. The URL comes from HtmlRequestFormer.getRoomRecommendUrl
 * using the room id, and GetRoomCharmListParser reads the reply.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.GetRoomCharmListParser;

public class GetRoomCharmListReq extends HttpTaskWithErrorToast<GetRoomCharmListParser> {

    private long roomId;

    public GetRoomCharmListReq(IHttpCallback<GetRoomCharmListParser> callback, long roomId) {
        super(callback);
        this.roomId = roomId;
    }

    @Override
    public GetRoomCharmListParser createParser() {
        return new GetRoomCharmListParser();
    }

    @Override
    public String getUrl() {
        // The room id is the only input to the URL, and it is set once in the constructor.
        return HtmlRequestFormer.getRoomRecommendUrl(roomId);
    }

    @Override
    public int getRequestType() {
        // Fixed request type code passed to the task framework; its value is not explained here.
        return 50001032;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
