/*
 * Reads a room ranking response and returns its TagCode, -1 when the field is absent, or -2 for
 * any exception. On code 0 it reads the optional pathPrefix, then converts the rankList string
 * with HtmlParser.parseRoomList and appends the rooms to roomNodes.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.struct.RoomNode;

import java.util.ArrayList;

import org.json.JSONObject;

public class RoomRankParser extends Parser {

    private final String pathPrefixKey = "pathPrefix";
    private final String rankListKey = "rankList";

    /**
     * Results are appended and the list is never cleared, so calling parse again on the same
     * instance adds to the earlier rooms.
     */
    public ArrayList<RoomNode> roomNodes = new ArrayList<>();

    private String pathPrefix;

    @Override
    public long parse(String result) {
        long resultCode = -1;
        try {
            json = new JSONObject(result);
            if (json.has("TagCode")) {
                String sCode = json.getString("TagCode");
                if (sCode != null) {
                    resultCode = Long.parseLong(sCode);
                }

                if (resultCode == 0) {
                    // When the key is absent, pathPrefix keeps its previous value, which is null
                    // on a new instance.
                    if(json.has(pathPrefixKey)){
                        pathPrefix = json.getString(pathPrefixKey);
                    }

                    String rankListJson = getStringValue(rankListKey);
                    if(!TextUtils.isEmpty(rankListJson)){
                        roomNodes.addAll(HtmlParser.parseRoomList(rankListJson, pathPrefix));
                    }
                }
            } else {
                resultCode = -1;
            }
        } catch (Exception e) {
            resultCode = -2;
            e.printStackTrace();
        }
        return resultCode;
    }
}
