/*
 * Logs every socket message it sees and, only for template 10010421, forwards a one-shot app
 * message whose enabled flag says whether the payload carries a positive gameId. It never consumes
 * a message, because filter returns false for every template.
 */
package com.galmeto.kkcommon.room.filter;

import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppMsgReq;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

public class GameModeFilter implements ISocketMsgFilter {
    @Override
    public boolean filter(int templateId, JSONObject jsonObject) {
        Log.logHttpReturn("GameModeFilter"," ==GameModeFilter = " + jsonObject);

        switch (templateId) {
            case 10010421:
                // optLong yields 0 when "gameId" is absent or not numeric, so such messages are
                // sent with enabled set to false.
                long gameId = jsonObject.optLong("gameId");
                AppMsgReq appMsgReq = new AppMsgReq() {
                    @Override
                    public AppMsgParser createParser() {
                        AppMsgParser parser = new AppMsgParser();
                        // For example, gameId 42 gives enabled true, and 0 or a missing key gives
                        // false.
                        parser.setEnabled(gameId > 0);
                        return parser;
                    }

                    @Override
                    public int getRequestType() {
                        return -65438;
                    }

                    @Override
                    public boolean isRepeatable() {
                        return false;
                    }
                };
                HttpMessageDump.getInstance().sendRequest(appMsgReq);
                break;
        }
        return false;
    }
}
