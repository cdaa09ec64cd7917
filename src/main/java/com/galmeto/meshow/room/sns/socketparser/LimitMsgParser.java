/*
 * Parses a rate-limited chat message into a sender, a receiver, a text and an interval. The VIP
 * level of each member is derived from an optional prop list, passed as a JSON-array string,
 * through Util.findTargetCode. parseFields must run before the getters, which otherwise return
 * null or 0.
 */
package com.galmeto.meshow.room.sns.socketparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LimitMsgParser extends SocketBaseParser {

    private RoomMember sender, receiver;
    private String content;
    private int interval;

    public LimitMsgParser(JSONObject json) {
        super(json);
    }

    /**
     * Both members are always created, so the getters return non-null members after parsing, even
     * if the ids or names are absent.
     */
    public void parseFields() {
        sender = new RoomMember();
        receiver = new RoomMember();
        sender.setUserId(getInt("sUserId"));
        sender.setNickName(getString("sNickname"));
        receiver.setUserId(getInt("dUserId"));
        receiver.setNickName(getString("dNickname"));
        content = getString("content");
        interval = getInt("interval");
        // The sender's VIP is set only when sPropList exists and is non-empty. Otherwise it keeps
        // RoomMember's default. A parse failure is logged and the still-null array is then passed
        // to findTargetCode.
        if (json.has("sPropList")) {
            String propJsonArray = getString("sPropList");
            JSONArray propJSONArray = null;
            if (!TextUtils.isEmpty(propJsonArray)) {
                try {
                    propJSONArray = new JSONArray(propJsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                int sVip = Util
                        .findTargetCode(propJSONArray);
                sender.setVip(sVip);
            }
        }
        // Mirrors the sender block for the receiver, using dPropList.
        if (json.has("dPropList")) {
            String sPropJson = getString("dPropList");
            JSONArray sPropJsonArray = null;
            if (!TextUtils.isEmpty(sPropJson)) {
                try {
                    sPropJsonArray = new JSONArray(sPropJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int dVip = Util.findTargetCode(sPropJsonArray);
                receiver.setVip(dVip);
            }
        }
    }

    public RoomMember getReceiver() {
        return receiver;
    }

    public String getContent() {
        return content;
    }

    public RoomMember getSender() {
        return sender;
    }

    public int getInterval() {
        return interval;
    }
}
