/*
 * Reads socket connection details for a room, keyed by ErrTag rather than TagCode. isRoomAllowed
 * compares its arguments with the parsed roomId and roomSource. It gives meaningful answers only
 * after parseBody has run. The ErrTag value is returned on every path where it is present.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

public class GetRoomSocketParser extends Parser {

    private final static String tag = "GetRoomSocketParser";

    public int roomId;
    public int roomSource;
    public int screenType;
    public String socketUrl;
    public int permit = 0;

    /**
     * True when the room id differs from lastRoomId. When the parsed roomSource is not -1, it is
     * also true when the source types differ by KKType.FragmentType.sameType. Example: lastRoomId
     * 5, parsed roomId 5 and roomSource -1 give false.
     */
    public boolean isRoomAllowed(long lastRoomId, int roomSource) {
        boolean isRoomChanged = lastRoomId != this.roomId;
        boolean isAllowed;
        if (this.roomSource != -1) {
            isAllowed = isRoomChanged || !KKType.FragmentType.sameType(roomSource, this.roomSource);
        } else {
            isAllowed = isRoomChanged;
        }
        return isAllowed;
    }

    @Override
    public long parseBody(String jsonStr) {
        long errTag = -1;
        try {
            Log.logHttpReturn("hsw" ,"socket json = " + jsonStr);
            json = new JSONObject(jsonStr);

            if (json.has("ErrTag")) {
                long code = getLong2("ErrTag");
                if (code == 0) { // 请求成功
                    roomId = getInt2("roomId"); // 获取房间号
                    screenType = getIntOr("screenType", 1); // 屏幕类型, 默认为 1
                    // -1 is the fallback passed here, and isRoomAllowed uses that value to skip
                    // the source-type check.
                    roomSource = getIntOr("roomSource", -1); // 直播源类型
                    socketUrl = getString("ws"); // socket 服务器的 URL 地址
                    // permit stays 0 when the key is absent. When the key is present, optInt falls
                    // back to 1 if the value is not numeric.
                    if (json.has("permit")){
                        permit = json.optInt("permit",1);
                    }
                } else {
                    Log.logError(tag, "get room soeket failed:" + code);
                }
                // Returned for both success and failure codes. -1 means only that ErrTag was
                // missing or an exception occurred.
                errTag = code;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errTag;
    }
}
