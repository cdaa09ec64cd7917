package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.meshow.room.struct.RoomRank;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Star rank messages (10010814-10010818). type 1 and 2 name the two rank boards. A list message
 * carries "rankList", a single-rank message the entry itself; getRank gives the star id and score
 * of a single entry.
 */
public class RoomStarRankParser extends SocketBaseParser {

    /**
     * The star and the score of one rank entry.
     */
    public static class StarRank {
        public long starId;
        public long rankScore;
    }

    private final int type;
    private final ArrayList<RoomRank> starRanks = new ArrayList<>();
    private RoomRank starRank;
    private final StarRank rank = new StarRank();

    public RoomStarRankParser(JSONObject json, int type) {
        super(json);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public void parse() {
        JSONArray list = json.optJSONArray("rankList");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    starRanks.add(toRoomRank(item));
                }
            }
        }
        starRank = toRoomRank(json);
        rank.starId = json.optLong("starId", json.optLong("userId"));
        rank.rankScore = json.optLong("rankScore", json.optLong("score"));
    }

    private static RoomRank toRoomRank(JSONObject item) {
        RoomRank roomRank = new RoomRank();
        roomRank.userId = item.optLong("userId");
        roomRank.rank = item.optInt("rank");
        roomRank.gender = item.optInt("gender");
        roomRank.nickname = item.optString("nickname");
        roomRank.level = item.optInt("actorLevel");
        roomRank.richLevel = item.optLong("richLevel");
        roomRank.avatar = item.optString("portrait");
        roomRank.money = item.optLong("score");
        return roomRank;
    }

    /**
     * Never null; empty for a single-rank message.
     */
    public ArrayList<RoomRank> getStarRanks() {
        return starRanks;
    }

    /**
     * The message read as one rank entry; null before parse.
     */
    public RoomRank getStarRank() {
        return starRank;
    }

    public StarRank getRank() {
        return rank;
    }
}
