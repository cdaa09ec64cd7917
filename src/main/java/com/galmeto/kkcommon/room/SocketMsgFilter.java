/*
 * Routes each incoming socket message by protocol number and returns true when a handler reports
 * it consumed. Known protocols go to a dedicated filter, or to the member-info manager. Protocol
 * 10010210 only triggers a message-dump send and reports false, and so does any unknown protocol.
 */
package com.galmeto.kkcommon.room;

import com.galmeto.kkcommon.room.filter.GameModeFilter;
import com.galmeto.kkcommon.room.filter.RoomInfoFilter;
import com.galmeto.kkcommon.room.filter.RoomOnlineOrOfflineFilter;
import com.galmeto.kkcommon.room.filter.RoomProgNewActChangeFilter;
import com.galmeto.kkcommon.room.filter.VideoUrlFilter;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.parser.ActivityGiftRedIconParser;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

public class SocketMsgFilter implements ISocketMsgFilter{
    @Override
    public boolean filter(int protocol, JSONObject content) {
        // Logs the full content of every message, whatever its protocol.
        Log.logHttpReturn("","1130-filter "+ protocol + "  content:  " + content.toString());
        switch (protocol) {
        case 10010204:
            return new RoomInfoFilter().filter(protocol, content);
        case 10010210:
            HttpMessageDump.getInstance().sendNow(-65226);
            break;
        case 10010250:
            return new RoomOnlineOrOfflineFilter().filter(protocol, content);
        case 10010320:
            // The parsed member goes to SocketGetRoomInfoManager, which reports true only when a
            // pending query for that user was waiting.
            ActivityGiftRedIconParser.RoomUserInfoParser p = new ActivityGiftRedIconParser.RoomUserInfoParser(content);
            p.parseUserInfo();
            return SocketGetRoomInfoManager.handleMember(p.getMember());
        case 10010326:
            return new VideoUrlFilter().filter(protocol, content);
        case 10010421:
            return new GameModeFilter().filter(protocol, content);
        case 10010809:
            return new RoomProgNewActChangeFilter().filter(protocol, content);

        }
        return false;
    }
}
