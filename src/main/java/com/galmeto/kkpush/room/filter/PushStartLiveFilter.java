/*
 * Reads isRequest from a start-live message, with a missing field counting as 0, and synchronously
 * sends true to BaseKKPushRoom under code -65500 only when it equals 1; always returns true.
 */
package com.galmeto.kkpush.room.filter;

import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;

import org.json.JSONObject;

public class PushStartLiveFilter implements ISocketMsgFilter {

    @Override
    public boolean filter(int msgId, JSONObject msgData) {
        int r = msgData.optInt("isRequest", 0);
        HttpMessageDump.getInstance().sendSync("BaseKKPushRoom",
                -65500, 1 == r);
        return true;
    }
}
