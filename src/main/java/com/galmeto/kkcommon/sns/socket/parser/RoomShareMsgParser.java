/*
 * Reads a room share message: the sharer's id, nickname, rich level, mys flag and text, plus a VIP
 * level taken from an optional prop list.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room Share Message
 */
public class RoomShareMsgParser extends SocketBaseParser {

    public long userId;
    public String nickName;
    public String content;
    public int richLevel;
    public boolean isMys;
    public int vipLevel;

    public RoomShareMsgParser(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * The fields must be read after this runs. vipLevel changes only when propList is present and
     * non-empty; otherwise it stays 0.
     */
    public void parseBody() {
        userId = getLong("userId");
        nickName = getString("nickName");
        richLevel = getInt("richLevel");
        isMys = getBoolean("isMys");
        content = getString("content");
        if (jsonObject.has("propList")) {
            String propList = getString("propList");
            if (!TextUtils.isEmpty(propList)) {
                JSONArray propJson = null;
                try {
                    propJson = new JSONArray(propList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                vipLevel = Util.findTargetCode(propJson);
            }
        }
    }

}
