/*
 * Parses a JSON response listing rooms into RoomNode objects, keeping that list, a count and the
 * shared path prefix. parse first lets the base class read the tag code and stops on any nonzero
 * value; otherwise it reads the data object, and HtmlParser builds each node from a list element
 * plus the prefix. Nodes accumulate in one list created by the constructor, so calling parse again
 * on the same instance appends rather than replaces.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowRoomParser extends Parser {

    /**
     * Keys read inside the response's data object.
     */
    private final String dataKey = "data",
            pathPrefixKey = "pathPrefix",
            countKey = "count",
            listKey = "list";

    public FollowRoomParser() {
        roomNodes = new ArrayList<>();
    };

    private String pathPrefix;
    private int count;
    private ArrayList<RoomNode> roomNodes;

    public ArrayList<RoomNode> getRoomNodes() {
        return roomNodes;
    }

    /**
     * Returns the same list reference as getRoomNodes.
     */
    public ArrayList<RoomNode> getRoomList() {
        return roomNodes;
    }

    /**
     * getTotal and getCount both return the count read from data, which is 0 when the key is
     * missing.
     */
    public int getTotal() {
        return count;
    }

    public int getCount() {
        return count;
    }

    @Override
    public long parse(String json) {
        try {
            this.json = new JSONObject(json);
            // A nonzero tag code is returned as is and the list is left untouched.
            long tag = parseTagCode(json);
            if (tag != 0) {
                return tag;
            }

            JSONObject data = this.json.optJSONObject(dataKey);
            if (data != null) {
                pathPrefix = data.optString(pathPrefixKey);
                count = data.optInt(countKey);
                JSONArray list = data.optJSONArray(listKey);
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        // getJSONObject throws for a non-object entry, which ends parse with -2
                        // while keeping the nodes already added.
                        JSONObject roomJson = list.getJSONObject(i);
                        if (roomJson != null) {
                            RoomNode roomNode = HtmlParser.parseRoomNode(roomJson, pathPrefix);
                            roomNodes.add(roomNode);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, from malformed JSON or a bad list entry, yields -2.
            return -2;
        }
        return 0;
    }
}
