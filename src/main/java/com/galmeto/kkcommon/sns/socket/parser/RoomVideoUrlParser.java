/*
 * Reads a room's id, live type and media address, plus stream addresses under the keys level5,
 * level7 and level10, from a video URL message.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RoomVideoUrlParser extends SocketBaseParser {

    /**
     * Entries build up across parseBody calls until clearAddressMap empties the map. getAddressMap
     * returns this same map, not a copy.
     */
    private Map<String, String> addressMap = new HashMap<String, String>();
    private long roomId;
    private int liveType;
    private String mediaAddress;
    public RoomVideoUrlParser(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void clearAddressMap() {
        addressMap.clear();
    }

    public String getMediaAddress() {
        return mediaAddress;
    }

    public Map<String, String> getAddressMap() {
        return addressMap;
    }

    /**
     * Any exception, a wrong value type included, stops parsing at that point and is printed;
     * fields read before it keep their values.
     */
    public void parseBody() {
        try {
            if (jsonObject.has("roomId"))
                roomId = jsonObject.getLong("roomId");
            if (jsonObject.has("liveType"))
                liveType = jsonObject.getInt("liveType");
            if (jsonObject.has("mediaAddress"))
                mediaAddress = jsonObject.getString("mediaAddress");
            // The literal text null from the server becomes a Java null, so callers need only one
            // null check.
            if("null".equals(mediaAddress)){
                mediaAddress = null;
            }
            if (jsonObject.has("addressMap")) {
                // Only the three listed level keys are copied; other entries in addressMap are
                // ignored.
                JSONObject obj = jsonObject.getJSONObject("addressMap");
                if (obj.has("level5"))
                    addressMap.put("level5", obj.getString("level5"));
                if (obj.has("level7"))
                    addressMap.put("level7", obj.getString("level7"));
                if (obj.has("level10"))
                    addressMap.put("level10", obj.getString("level10"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
