/*
 * Reads the punishment options from the "punishments" key into the punishments list. parse()
 * accepts either an inline array or a string holding JSON array text, and skips entries that are
 * not objects.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.PKPunishment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The punishments to choose from (10010433), read from the "punishments" array (an inline array
 * or its text). punishments is never null.
 */
public class PKPunishmentListParser extends SocketBaseParser {
    public ArrayList<PKPunishment> punishments = new ArrayList<>();

    public PKPunishmentListParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        JSONArray array = json.optJSONArray("punishments");
        if (array == null) {
            try {
                // When the key holds no array, its value is tried as text. A missing key gives ""
                // and ends the parse with the list left empty.
                String text = json.optString("punishments");
                if (text.isEmpty()) {
                    return;
                }
                // Text that is not a JSON array throws JSONException, which is caught below, so
                // the list stays empty and the exception does not reach the caller.
                array = new JSONArray(text);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Numbers, strings or nulls in the array are skipped, so the list can be shorter than
            // the array.
            if (item == null) {
                continue;
            }
            PKPunishment punishment = new PKPunishment();
            // A missing id reads 0 and a missing name reads "".
            punishment.id = item.optInt("id");
            punishment.name = item.optString("name");
            punishments.add(punishment);
        }
    }
}
