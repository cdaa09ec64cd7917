/*
 * Turns every incoming room-owner socket message into a one-shot app message of type -65533
 * carrying the parsed RoomInfo. The template id is ignored, and filter returns true for every
 * message.
 */
package com.galmeto.kkcommon.room.filter;

import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppMsgReq;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.parser.RoomOwnerParser;
import com.galmeto.kkcommon.struct.RoomInfo;

import org.json.JSONObject;

public class RoomInfoFilter implements ISocketMsgFilter{
    @Override
    public boolean filter(int i, JSONObject jsonObject) {
        final RoomOwnerParser roomOwnerParser = new RoomOwnerParser(jsonObject);
        // Must run before getRoomInfo, which reads what parseRoomOwner filled in.
        roomOwnerParser.parseRoomOwner();
        // The request carries the result of clone() rather than the parser's own RoomInfo
        // instance.
        final RoomInfo roomInfo = roomOwnerParser.getRoomInfo().clone();
        AppMsgReq appMsgReq = new AppMsgReq() {
            @Override
            public AppMsgParser createParser() {
                AppMsgParser parser = new AppMsgParser();
                parser.setData(roomInfo);
                return parser;
            }

            @Override
            public int getRequestType() {
                return -65533;
            }

            @Override
            public boolean isRepeatable() {
                return false;
            }
        };
        HttpMessageDump.getInstance().sendRequest(appMsgReq);
        // Returns true whatever the parsed RoomInfo contains.
        return true;
    }
}
