/*
 * Parses a room-owner socket message into a RoomInfo, posts a clone asynchronously to
 * BaseKKPushRoom under code -65533, and always returns true, which PushSocketMsgFilter passes on
 * for id 10010204.
 */
package com.galmeto.kkpush.room.filter;

import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.parser.RoomOwnerParser;
import com.galmeto.kkcommon.struct.RoomInfo;

import org.json.JSONObject;

public class PushRoomInfoFilter implements ISocketMsgFilter {

    @Override
    public boolean filter(int msgId, JSONObject msgData) {

        RoomOwnerParser parser = new RoomOwnerParser(msgData);
        parser.parseRoomOwner();

        RoomInfo roomInfo = parser.getRoomInfo().clone();
        HttpMessageDump.getInstance().sendAsync("BaseKKPushRoom",
                -65533, roomInfo);
        return true;
    }
}
