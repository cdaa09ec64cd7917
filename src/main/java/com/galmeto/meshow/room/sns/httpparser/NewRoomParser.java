/*
 * Parses a room list response. When TagCode is 0, the "roomList" text and the "pathPrefix" value
 * go to HtmlParser.parseRoomNodes, the resulting nodes are appended to rooms, and "roomTotal" is
 * stored in roomTotal. A non-zero code is returned with no fields touched; a missing TagCode or an
 * exception gives -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewRoomParser extends Parser {

    private final String TAG = "NewRoomParser";

    private final String roomListKey = "roomList";
    private final String roomTotalKey = "roomTotal";
    private final String pathPrefixKey = "pathPrefix";

    public int roomTotal;

    /**
     * Appended to and never cleared, so reusing an instance accumulates rooms.
     */
    public ArrayList<RoomNode> rooms = new ArrayList<RoomNode>();

    private String pathPrefix;

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(TAG, "jsonStr->" + jsonStr);
        long tagInt = -1;
        try {
            String responseTag;
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                responseTag = json.getString("TagCode");
            } else
                return tagInt;

            long code = responseTag != null ? (Long.parseLong(responseTag)) : -1;
            if (code != 0)
                return code;
            pathPrefix = getString(pathPrefixKey);
            String strList = getString(roomListKey);
            if (strList != null) {
                rooms.addAll(HtmlParser.parseRoomNodes(strList, pathPrefix));
            }

            roomTotal = getInt2(roomTotalKey);
            // Assigned only after both reads succeed; if getInt2 throws, -1 is returned even
            // though rooms may already hold nodes.
            tagInt = code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagInt;
    }
}
