/*
 * Parses a room video-address message. Only when it yields a non-empty media address does it
 * forward the parser itself as an app message of type -65535. filter returns true for every
 * message, including those where nothing is sent.
 */
package com.galmeto.kkcommon.room.filter;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppMsgReq;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.parser.RoomVideoUrlParser;

import org.json.JSONObject;

public class VideoUrlFilter implements ISocketMsgFilter {

    @Override
    public boolean filter(int msgType, JSONObject jsonObject) {
        RoomVideoUrlParser videoParser = new RoomVideoUrlParser(jsonObject);
        videoParser.parseBody();
        if (!TextUtils.isEmpty(videoParser.getMediaAddress())) {
            AppMsgReq appMsgReq = new AppMsgReq() {
                @Override
                public AppMsgParser createParser() {
                    AppMsgParser appParser = new AppMsgParser();
                    appParser.setData(videoParser);
                    // Only template 10010326 marks the message enabled; any other type reaching
                    // this filter is sent with enabled false.
                    appParser.setEnabled(msgType == 10010326);
                    return appParser;
                }

                @Override
                public int getRequestType() {
                    return -65535;
                }
            };
            HttpMessageDump.getInstance().sendRequest(appMsgReq);
        }

        return true;
    }

}
