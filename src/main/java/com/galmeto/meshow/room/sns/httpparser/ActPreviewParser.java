/*
 * Turns a JSON response into ActPreview objects and appends them to the public previews list.
 * parseBody reads TagCode first and returns any non-zero value at once, so the list is only
 * touched when the code is 0. It then reads an optional pathPrefix, parses the actList text as a
 * JSON array, and builds one preview per element. Each preview gets its banner prefixed and one
 * room id drawn at random from the actRoom list. An error inside the array loop is logged and
 * keeps the previews already added; an error before it makes the method return -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.struct.ActPreview;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActPreviewParser extends Parser {

    private final String tag = ActPreviewParser.class.getSimpleName();

    public ArrayList<ActPreview> previews = new ArrayList<>();

    @Override
    public long parseBody(String jsonStr) {
        try {
            json = new JSONObject(jsonStr);
            // -1 marks a missing TagCode, and since it is non-zero the check below returns it, so
            // a body without TagCode never fills the list.
            long tagCode = -1;
            if (json.has("TagCode")) {
                String tagString = json.getString("TagCode");
                if (tagString != null) {
                    tagCode = Long.parseLong(tagString);
                }
            }
            if (tagCode != 0) {
                return tagCode;
            }

            // The empty default means banners are stored unprefixed when pathPrefix is absent.
            String pathPrefix = "";
            if (json.has("pathPrefix")) {
                pathPrefix = json.getString("pathPrefix");
            }

            // actList is fetched as text and parsed into a JSONArray below; an empty result only
            // logs an error, and the call still returns 0.
            String list = getString("actList");
            if (TextUtils.isEmpty(list)) {
                Log.logError(tag, "ActPreviewList null");
            } else {
                try {
                    JSONArray array = new JSONArray(list);
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        // A non-object element makes this cast throw, which ends the loop through
                        // the inner catch; previews added before it remain.
                        JSONObject object = (JSONObject) array.get(i);
                        if (object != null) {
                            ActPreview preview = new ActPreview();
                            preview.setActId(getLongFrom(object, "actId"));
                            preview.setActTitle(getStringFrom(object, "actTitle"));
                            String banner = getStringFrom(object, "actBanner");
                            // Only a non-empty banner gets the prefix, e.g. prefix "img/" and
                            // banner "a.png" give "img/a.png"; otherwise the banner setter is
                            // never called.
                            if (!TextUtils.isEmpty(banner)) {
                                preview.setActBanner(pathPrefix + banner);
                            }
                            preview.setActUrl(getStringFrom(object, "actUrl"));
                            preview.setStartTime(getLongFrom(object, "startTime"));
                            preview.setEndTime(getLongFrom(object, "endTime"));
                            preview.setActStatus(getIntFrom(object, "actStatus"));
                            preview.setSub(getBooleanFrom(object, "isSub"));
                            preview.setRoomMode(getIntFrom(object, "roomMode"));
                            preview.setRoomSource(getIntFrom(object, "roomSource"));
                            // setRoomId runs only when actRoom is non-empty, and then stores 0 if
                            // no entry parsed to a non-zero id.
                            long roomId = 0;
                            String roomIds = getStringFrom(object, "actRoom");
                            if (!TextUtils.isEmpty(roomIds)) {
                                // The pattern splits on commas and drops the spaces around them,
                                // e.g. "12, 0 ,x,34" gives "12", "0", "x" and "34"; 0 is skipped,
                                // "x" fails to parse and is skipped after a stack trace, leaving
                                // 12 and 34.
                                String[] rooms = roomIds.split("\\s*,\\s*");
                                // pick a random non-zero room id from the entries of the comma-separated list
                                ArrayList<Long> roomCandidates = new ArrayList<>();
                                for (String room : rooms) {
                                    try {
                                        long id = Long.parseLong(room.trim());
                                        if (id != 0) {
                                            roomCandidates.add(id);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (!roomCandidates.isEmpty()) {
                                    // A new Random is made per element, so two parses of the same
                                    // response can store different rooms.
                                    roomId = roomCandidates.get(new Random().nextInt(roomCandidates.size()));
                                }
                                preview.setRoomId(roomId);
                            }
                            previews.add(preview);
                        }
                    }
                } catch (Exception e) {
                    Log.logError(tag, "get ActPreviewList failed");
                    e.printStackTrace();
                }
            }
            // tagCode is 0 here, even when actList was empty or its loop failed.
            return tagCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
