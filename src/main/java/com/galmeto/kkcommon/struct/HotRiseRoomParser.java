/*
 * Parses a rising-rooms response into RoomNode entries. parseBody keeps the whole JSON in json and
 * checks the response code. If that code is 0, it reads the data object's list, pathPrefix and
 * hasNextPage, and appends the rooms that HtmlParser builds from the list.
 */
package com.galmeto.kkcommon.struct;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @desc 飙升详情
 */
public class HotRiseRoomParser extends Parser {

    public ArrayList<RoomNode> rooms;
    public String pathPrefix;
    public int hasNextPage;

    public HotRiseRoomParser() {
        // rooms is created once and never cleared, so parsing several pages into one parser
        // accumulates them.
        rooms = new ArrayList<>();
    }

    @Override
    public long parseBody(String body) {
        long retCode = 0;
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(body);
            json = jObject;
            // A non-zero code from parseTagCode is returned as is, and data is not read.
            retCode = parseTagCode(body);
            if (retCode != 0) {
                return retCode;
            }
            JSONObject realObject = jObject.optJSONObject("data");
            // A missing data object still returns 0 and leaves rooms unchanged.
            if (realObject != null) {
                String list = realObject.optString("list");
                pathPrefix = realObject.optString("pathPrefix");
                hasNextPage = realObject.optInt("hasNextPage");

                if (!TextUtils.isEmpty(list)) {
                    // pathPrefix is read first because HtmlParser needs it to build each room.
                    rooms.addAll(HtmlParser.parseRoomNodes(list, pathPrefix));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // Any exception, including invalid JSON, makes the result -2.
            retCode = -2L;
        }
        return retCode;
    }
}
