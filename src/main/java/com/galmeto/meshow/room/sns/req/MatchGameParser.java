/*
 * Parses a JSON reply into a room id, a room source and start and end times. parseBody returns the
 * reply's TagCode and fills the fields only when that code is 0. Getters expose the room id and
 * room source.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class MatchGameParser extends Parser {

    private long startTime, endTime;
    private final String startTimeKey = "startTime", endTimeKey = "endTime";
    private long roomId;
    private final String roomIdKey = "roomId";

    private int roomSource;
    private final String roomSourceKey = "roomSource";

    public int getRoomSource() {
        return roomSource;
    }

    public long getRoomId() {
        return roomId;
    }
    
    @Override
    public long parseBody(String body) {
        long tagCode = -1;
        try {
            // Stores the parsed object in the inherited json field before any key is read.
            json = new JSONObject(body);
            if (!json.has("TagCode")) {
                // A reply without TagCode returns -1 and leaves every field untouched.
                return -1;
            }
            String tagCodeStr = json.getString("TagCode");
            if (tagCodeStr != null) {
                // A TagCode that is not a number throws NumberFormatException. The catch below
                // logs it, and -1 is returned because tagCode was never updated.
                tagCode = Long.parseLong(tagCodeStr);
            }
            if (tagCode != 0) {
                // Any non-zero code is returned as is. For example, TagCode "30001" returns 30001
                // with no fields set.
                return tagCode;
            }
            // Each key is optional. A missing key leaves its field at its previous value, which is
            // 0 on a new parser.
            if (json.has(startTimeKey)) {
                startTime = getLong2(startTimeKey);
            }
            if (json.has(endTimeKey)) {
                endTime = getLong2(endTimeKey);
            }
            if (json.has(roomIdKey)) {
                roomId = getLong2(roomIdKey);
            }
            if (json.has(roomSourceKey)) {
                roomSource = getInt2(roomSourceKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If an exception is thrown after TagCode was read as 0, 0 is still returned even though
        // only some fields were filled.
        return tagCode;
    }
}
