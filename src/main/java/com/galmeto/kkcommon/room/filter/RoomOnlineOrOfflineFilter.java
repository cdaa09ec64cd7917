/*
 * Handles room online and offline socket messages. For template 10010250 it reads the status code,
 * screen type, live time and room source from the JSON, forwards them as an app message of type
 * -65534 and returns true. Every other template returns false without sending anything. Missing
 * fields fall back to defaults: status 0, screen type 1, live time 0 and source 0.
 */
package com.galmeto.kkcommon.room.filter;

import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppMsgReq;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomOnlineOrOfflineFilter implements ISocketMsgFilter {

    /**
     * 解析房间状态消息并发送通知
     */
    private boolean sendRoomModeRequest(JSONObject msg) {
        int type = 0;
        // getInt is guarded by has, but a value that cannot be converted to int still throws
        // JSONException, which is caught so type stays 0.
        if (msg.has("a")) {
            try {
                type = msg.getInt("a");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Defaults to 1 when missing, so messages without screenType are sent with enabled true.
        int screenType =  msg.optInt("screenType", 1);
        long liveTime = msg.optLong("liveTime");
        int roomSource = msg.optInt("roomSource", 0);

        // type is reassigned above, so it is not effectively final and cannot be captured by the
        // anonymous class; this copy can.
        int finalType = type;
        AppMsgReq appMsgReq = new AppMsgReq() {
            @Override
            public AppMsgParser createParser() {
                AppMsgParser parser = new AppMsgParser();
                parser.setType(finalType);
                // For example, screenType 2 gives enabled false, while 2 is still passed in the
                // extras.
                parser.setEnabled(screenType == 1);
                parser.setTime(liveTime);
                parser.putExtra2("roomSource", roomSource);
                parser.putExtra2("screenType", screenType);
                return parser;
            }

            @Override
            public int getRequestType() {
                return -65534;
            }
        };
        HttpMessageDump.getInstance().sendRequest(appMsgReq);
        return true;
    }

    @Override
    public boolean filter(int templateId, JSONObject jsonObject) {
        Log.logHttpReturn("RoomModeFilter", " ==RoomModeFilter = " + jsonObject);

        switch (templateId) {
            case 10010250:
                // 通知房间在线和离线的状态
                return sendRoomModeRequest(jsonObject);
            default:
                return false;
        }
    }
}
