/*
 * Reads which of a fixed set of numeric keys carry the value 1 and collects those numbers into
 * pushPermissions, exposed through getPushPermissions. On a non-zero TagCode it only records
 * liveMinUserLevel, when present, and returns the code. pushPermissions is assigned only when the
 * code is 0, so it stays null on a fresh instance until such a response arrives.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActorPushPermissionParser extends Parser {

    private ArrayList<Integer> pushPermissions;
    public int liveMinUserLevel = -1;

    public ArrayList<Integer> getPushPermissions() {
        return pushPermissions;
    }

    @Override
    public long parseBody(String jsonStr) {
        // tag is set only at the end of the success path, so a missing TagCode or any exception
        // returns -1.
        long tag = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                long tagCode = -1;
                String tagString = json.getString("TagCode");
                if (tagString != null) {
                    tagCode = Long.parseLong(tagString);
                }
                if (tagCode != 0) {
                    // liveMinUserLevel keeps -1, or its earlier value, when the error response
                    // lacks this key.
                    if (json.has("liveMinUserLevel")) {
                        liveMinUserLevel = json.getInt("liveMinUserLevel");
                    }
                    return tagCode;
                }

                // Each key is the decimal text of its number, e.g. key "17" with value 1 adds 17,
                // while 0 or a missing key adds nothing; a non-numeric value throws, leaving the
                // list partly filled and returning -1.
                pushPermissions = new ArrayList<>();
                String key = String.valueOf(9);
                if (json.has(key) && json.getInt(key) == 1) {
                    pushPermissions.add(9);
                }

                key = String.valueOf(17);
                if (json.has(key) && json.getInt(key) == 1) {
                    pushPermissions.add(17);
                }

                key = String.valueOf(20);
                if (json.has(key) && json.getInt(key) == 1) {
                    pushPermissions.add(20);
                }

                key = String.valueOf(29);
                if (json.has(key) && json.getInt(key) == 1) {
                    pushPermissions.add(29);
                }

                key = String.valueOf(29);
                if (json.has(key) && json.getInt(key) == 1) {
                    pushPermissions.add(29);
                }
                tag = tagCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }
}
