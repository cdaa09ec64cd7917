/*
 * Builds a GuardInfo from a message, but only when the message has a guardInfo key. The id, name,
 * level, car id and icons are read from the top level of the same JSON object.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.meshow.struct.GuardInfo;

import org.json.JSONObject;

public class GuardInfoParser extends SocketBaseParser {

    private final String tag = "GuardInfoParser";

    /**
     * Stays null when the message has no guardInfo key, so getGuardInfo can return null.
     */
    GuardInfo guardInfo;

    public GuardInfoParser(JSONObject json) {
        super(json);
    }

    public GuardInfo getGuardInfo() {
        return guardInfo;
    }

    /**
     * If a read fails part way, guardInfo keeps the values set before the failure rather than
     * being reset.
     */
    public void parseGuardInfo() {
        try {
            if (json.has("guardInfo")) {
                json.has("pathPrefix");
                guardInfo = new GuardInfo();
                guardInfo.setGuardId(getInt("guardId"));
                guardInfo.setGuardName(getString("guardName"));
                guardInfo.setGuardLevel(getInt("guardLevel"));
                guardInfo.setGuardCarId(getInt("guardCarId"));
                if (json.has("guardIcon")) {
                    // guardIcon holds a JSON object encoded as a string. Its phone entry becomes
                    // the small icon and its web entry the large icon. The "" + prefix turns each
                    // value into a String.
                    JSONObject iconObject = new JSONObject(getString("guardIcon"));
                    if (iconObject.has("phone"))
                        guardInfo.setGuardSmallIcon("" + iconObject.getString("phone"));
                    if (iconObject.has("web"))
                        guardInfo.setGuardLargeIcon("" + iconObject.getString("web"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseJson() {
        json = null;
    }
}
