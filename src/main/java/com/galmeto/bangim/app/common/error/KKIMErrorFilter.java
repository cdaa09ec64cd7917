/*
 * Turns a JSON error payload into a displayable message, chosen by its type field. Type 1 becomes
 * a KKImErrorMsgType1 built from the content and comma-separated params, and type 2 a
 * KKImErrorMsgType2 that gets the raw body and task timestamp. Any exception during parsing or
 * construction is printed, and null is returned.
 */
package com.galmeto.bangim.app.common.error;

import androidx.annotation.Keep;

import com.galmeto.bangim.frame.model.SystemErrorMessage;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkim.common.Message;

public class KKIMErrorFilter {


    public static Message createErrorMessage(String msgBody, long taskTimestamp, Callback1<Object> callback) {
        try {
            Item errMsg = GsonUtil.fromJson(msgBody, Item.class);

            if (errMsg.type == 1) {
                // A null param makes split throw, which the catch turns into a null result; e.g.
                // param "12,345,Ann,here,url" yields five positional values.
                return new KKImErrorMsgType1(callback, errMsg.content, errMsg.param.split(","));
            }
            else if (errMsg.type == 2) {
                return new KKImErrorMsgType2(callback, msgBody, taskTimestamp);
            }
            // any other type is shown as a plain system message
            else {
                return new SystemErrorMessage(errMsg.content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Keep
    static class Item {
        public String content;
        String param;
        int type;
    }
}
