/*
 * Turns a gift-rank message into two totals, three URLs, two single entries and two ranked lists.
 * parse() reads the scalars with opt getters, then sends each entry object through toRankInfo,
 * which maps it with one shared Gson instance. readList applies toRankInfo to every array element
 * and keeps only the entries that map.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.UserGiftRankInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The room gift rank (MsgTag 10023001): the sent and received totals, the page links, the own
 * entries of both lists and the two rank lists. Entries are mapped onto UserGiftRankInfo by name;
 * the lists are never null.
 */
public class RoomGiftRankParser extends SocketBaseParser {
    public long totalSent;
    public long totalReceived;
    /**
     * Filled from the "pathPrefix" key, not a key of its own name. Missing keys give an empty
     * string for all three URL fields.
     */
    public String portraitBaseUrl;
    public String bannerUrl;
    public String ruleUrl;
    public UserGiftRankInfo firstUserInfo;
    public UserGiftRankInfo secondUserInfo;
    public ArrayList<UserGiftRankInfo> firstRankList = new ArrayList<>();
    public ArrayList<UserGiftRankInfo> secondRankList = new ArrayList<>();

    private final Gson gson = new Gson();

    public RoomGiftRankParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        totalSent = json.optLong("totalSent");
        totalReceived = json.optLong("totalReceived");
        portraitBaseUrl = json.optString("pathPrefix");
        bannerUrl = json.optString("bannerUrl");
        ruleUrl = json.optString("ruleUrl");
        // Null when the key is missing, holds no object, or cannot be mapped.
        firstUserInfo = toRankInfo(json.optJSONObject("firstUserInfo"));
        secondUserInfo = toRankInfo(json.optJSONObject("secondUserInfo"));
        // readList appends without clearing, so a second parse() call adds every entry again.
        readList(json.optJSONArray("firstRankList"), firstRankList);
        readList(json.optJSONArray("secondRankList"), secondRankList);
    }

    private void readList(JSONArray array, ArrayList<UserGiftRankInfo> target) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for a non-object element and toRankInfo passes that null
            // on, so such elements are dropped. For example, [{...}, 5, {...}] yields two entries.
            UserGiftRankInfo info = toRankInfo(array.optJSONObject(i));
            if (info != null) {
                target.add(info);
            }
        }
    }

    /**
     * Returns null for a missing object, or for one Gson cannot map after logging the exception.
     * Callers treat null as no entry.
     */
    private UserGiftRankInfo toRankInfo(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            return gson.fromJson(object.toString(), UserGiftRankInfo.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
