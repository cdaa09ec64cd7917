/*
 * Stores a picture message's isBlackScreen flag as "1" or "0" under the push_pic config key, then
 * sends message -50 at once.
 */
package com.galmeto.kkpush.room.filter;

import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;

import org.json.JSONObject;

public class PushPicFilter implements ISocketMsgFilter {

    @Override
    public boolean filter(int msgId, JSONObject msgData) {
        // A missing field counts as 0, so only an explicit 1 sets the flag.
        boolean isBlack = msgData.optInt("isBlackScreen", 0) == 1;
        ConfigMapDatabase.getInstance().putValue("push_pic", isBlack ? "1" : "0");
        HttpMessageDump.getInstance().sendNow(-50);
        return true;
    }
}
