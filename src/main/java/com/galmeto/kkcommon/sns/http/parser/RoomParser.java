/*
 * Parses a room list response into RoomNode entries, paging counters, a title and a HotRoomInfo.
 * Rooms come from roomList, or from fansList when roomList is empty. They pass through the
 * overridable parseRooms together with the response's pathPrefix. parseBody appends to roomNodes,
 * so results build up if one parser handles several responses.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.struct.HotRoomInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoomParser extends Parser {

    private final String TAG = RoomParser.class.getSimpleName();
    protected final String roomListKey = "roomList";
    private final String fansListKey = "fansList";
    private final String pageTotalKey = "pageTotal";
    protected final String pathPrefixKey = "pathPrefix";
    private final String roomTotalKey = "roomTotal";
    private final String recordCountKey = "recordCount";
    private final String titleNameKey = "titleName";
    public final String roomListIndexKey = "roomListIndex";
    public final String countKey = "count";
    private final String timeLeftKey = "timeLeft";

    /**
     * Keys read into hotRoomInfo; each key feeds the field it is paired with in parseBody, which
     * is not the field of the same name.
     */
    private final String roomIdKey = "roomId";
    private final String scoreKey = "score";
    private final String positionKey = "position";
    private final String preRoomIdKey = "preRoomId";
    private final String preScoreKey = "preScore";
    private final String prePositionKey = "prePosition";
    private final String afterScoreKey = "afterScore";

    private int count;
    private String titleName;
    private int recordCount;
    private int roomTotal;
    protected String pathPrefix;
    private int roomListIndex;
    private int pageTotal;
    public long timeLeft;

    /**
     * Created in the constructor, so it is never null, even when parsing fails.
     */
    public HotRoomInfo hotRoomInfo;

    /**
     * Appended to by each parseBody call and never cleared there.
     */
    protected ArrayList<RoomNode> roomNodes = new ArrayList<RoomNode>();

    public RoomParser() {
        hotRoomInfo = new HotRoomInfo();
    }

    public ArrayList<RoomNode> getRoomNodes() {
        return roomNodes;
    }

    public ArrayList<RoomNode> getRoomList() {
        return getRoomNodes(); // the list of a parser that keeps its own (NearByParser) too
    }

    /**
     * The total number of rooms.
     */
    public int getTotal() {
        // Same value as getRoomTotal.
        return roomTotal;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public int getRoomListIndex() {
        return roomListIndex;
    }

    public int getRoomTotal() {
        return roomTotal;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public String getTitleName() {
        return titleName;
    }

    /**
     * Subclasses override this for other node formats; the default delegates to
     * HtmlParser.parseRoomNodes.
     */
    protected List<RoomNode> parseRooms(String roomJson, String pathPrefix) {
        return HtmlParser.parseRoomNodes(roomJson, pathPrefix);
    }

    public int getCount() {
        return count;
    }

    public String getPathPrefix() {
        return pathPrefix;
    }

    @Override
    public long parseBody(String jsonStr) {

        long tag = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                if (tagCode != null)
                    tag = Long.parseLong(tagCode);
                if (tag != 0)
                    return tag;

                // Must be read before the rooms are parsed, since it is passed to parseRooms; if
                // absent, the value from an earlier call, or null, is used.
                if (json.has(pathPrefixKey)) {
                    pathPrefix = json.getString(pathPrefixKey);
                }
                if (json.has(roomTotalKey)) {
                    roomTotal = json.getInt(roomTotalKey);
                }
                if (json.has(recordCountKey)) {
                    recordCount = json.getInt(recordCountKey);
                }
                // optString yields "" when the key is missing.
                titleName = json.optString(titleNameKey);
                if (json.has(roomListIndexKey)) {
                    roomListIndex = json.getInt(roomListIndexKey);
                }

                String roomlist = getString(roomListKey);
                // fansList is used only when roomList is empty or missing and getString returns
                // non-null for it.
                if (!TextUtils.isEmpty(roomlist)) {
                    roomNodes.addAll(parseRooms(roomlist,
                            pathPrefix));
                } else if (getString(fansListKey) != null) {
                    roomNodes.addAll(parseRooms(getString(fansListKey),
                            pathPrefix));
                }
                pageTotal = getInt2(pageTotalKey);
                count = json.optInt(countKey);
                timeLeft = json.optLong(timeLeftKey);

                // The opt calls yield 0 for any missing key, so a response without hot-room data
                // leaves zeros in hotRoomInfo.
                hotRoomInfo.userId = json.optLong(roomIdKey);
                hotRoomInfo.roomId = json.optLong(scoreKey);
                hotRoomInfo.rank = json.optInt(positionKey);
                hotRoomInfo.startTime = json.optLong(preRoomIdKey);
                hotRoomInfo.anchorId = json.optLong(preScoreKey);
                hotRoomInfo.onlineCount = json.optInt(prePositionKey);
                hotRoomInfo.endTime = json.optInt(afterScoreKey);
            }
        } catch (Exception e) {

            e.printStackTrace();
            // Fields set before the failure keep their new values.
            tag = -2;
        }
        return tag;
    }
}
