/*
 * Parses a live-finish socket message into a LiveFinishInfo and posts a clone of it asynchronously
 * to BaseKKPushRoom under code -65455.
 */
package com.galmeto.kkpush.room.filter;

import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.parser.RoomLiveFinishParser;
import com.galmeto.kkcommon.struct.LiveFinishInfo;

import org.json.JSONObject;

public class PushLiveFinishInfoFilter implements ISocketMsgFilter {

    @Override
    public boolean filter(int msgId, JSONObject msgData) {

        RoomLiveFinishParser parser = new RoomLiveFinishParser(msgData);
        parser.parse();

        LiveFinishInfo mLiveFinishInfo = parser.getLiveFinishInfo().clone();
        HttpMessageDump.getInstance().sendAsync("BaseKKPushRoom",
                -65455, mLiveFinishInfo);


        // Always false, and PushSocketMsgFilter returns this value unchanged for id 10010410.
        return false;
    }
}
