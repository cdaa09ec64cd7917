/*
 * Logs a JSON string between two divider lines, pretty-printed with 4-space indentation and
 * preceded by a caller label. Output goes at debug level through BaseLog, so long output is
 * chunked.
 */
package com.galmeto.kklog.log;

import com.galmeto.kklog.KKLog;
import com.galmeto.kklog.util.KKLogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLog {

    public static void printJson(String tag, String message, String prefix) {
        String result = message;
        try {
            // Only the first character picks object or array parsing; leading whitespace or any
            // other text skips formatting, and the raw message is logged.
            if (message.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(message);
                result = jsonObject.toString(4);
            } else if (message.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(message);
                result = jsonArray.toString(4);
            }
        } catch (JSONException e) {
            // 不是合法 JSON 时按原文输出
        }
        KKLogUtil.printDivider(tag, true);
        String formattedMessage = prefix +  KKLog.LINE_SEPARATOR + result;
        // 2 对应 Log.d
        BaseLog.printChunked(2, tag, formattedMessage);
        KKLogUtil.printDivider(tag, false);
    }

}
