/*
 * Routes each incoming socket message by its numeric id and logs its content first, so msgData
 * must not be null. Room-info, start-live, live-finish and picture messages go to a new filter
 * object from the filter package. Member messages are parsed here and passed to
 * SocketGetRoomInfoManager.handleMember. The boolean result is whatever the chosen handler
 * returns, and unknown ids give false.
 */
package com.galmeto.kkpush.room;

import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.parser.ActivityGiftRedIconParser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkpush.room.filter.PushLiveFinishInfoFilter;
import com.galmeto.kkpush.room.filter.PushPicFilter;
import com.galmeto.kkpush.room.filter.PushRoomInfoFilter;
import com.galmeto.kkpush.room.filter.PushStartLiveFilter;

import org.json.JSONObject;

public class PushSocketMsgFilter implements ISocketMsgFilter {

    private static String logTag = "PushSocketMsgFilter";

    @Override
    public boolean filter(int msgId, JSONObject msgData) {
        Log.logHttpReturn(logTag, "1130-filter " + msgId + "  content:  " + msgData.toString());
        boolean havefilter = false;
        switch (msgId) {
            case 10010204:
                return new PushRoomInfoFilter().filter(msgId, msgData);
            case 10010210:
                return new PushStartLiveFilter().filter(msgId, msgData);
            case 10010320:
                ActivityGiftRedIconParser.RoomUserInfoParser parser = new ActivityGiftRedIconParser
                        .RoomUserInfoParser(msgData);
                parser.parseUserInfo();
                return SocketGetRoomInfoManager.handleMember(parser.getMember());

            case 10010457:
                // Only this case falls through to the shared return, and PushPicFilter always
                // returns true, so this id yields true.
                havefilter = new PushPicFilter().filter(msgId, msgData);
                break;
            case 10010410:
                // 直播结束
                return new PushLiveFinishInfoFilter().filter(msgId, msgData);
            default:
                break;
        }
        return havefilter;
    }
}
