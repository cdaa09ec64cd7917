/*
 * Reads a room id and its medal list from a JSON response and returns TagCode as the status;
 * getRoomId and getMedals expose the results. roomId starts at 0, and medals stays null unless a
 * call with a 0 TagCode finds a medalList.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetRoomHonorWallParser extends Parser{
    private final String medalListKey= "medalList";
    private final String roomIdKey = "roomId";

    private ArrayList<UserMedal> medals;
    private long roomId = 0;

    public long getRoomId() {
        return roomId;
    }

    public ArrayList<UserMedal> getMedals() {
        return medals;
    }

    @Override
    public long parseBody(String jsonStr) {
        long status = -1;
        try {
            json = new JSONObject(jsonStr);
            boolean hasCode = json.has("TagCode");
            if (hasCode) {
                String tagCode = json.getString("TagCode");
                if (tagCode != null)
                    status = Long.parseLong(tagCode);
                if(status != 0 ){
                    return status;
                }
                if(json.has(roomIdKey)){
                    // getLong throws on a non-numeric value. The catch then returns the status,
                    // which is already 0, so the caller sees success without the medals being
                    // read.
                    roomId = json.getLong(roomIdKey);
                }
                if(json.has(medalListKey)){
                    String medalListJson = json.getString(medalListKey);
                    if(null != medalListJson){
                        // The medal JSON is passed on as a string for HtmlParser to decode.
                        medals = HtmlParser.parseMedals(medalListJson, true);
                    }
                }
            }
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            // This is -1 only when the failure came before TagCode was parsed.
            return status;
        }
    }
}
