/*
 * Reads a blind-box gift record from a socket JSON message into recordingInfo. The date, box gift
 * id and sender come from top-level keys. The receivers come from dUserList, which is read as a
 * string and parsed again as a JSON array. Callers must call parseRecordingInfo after
 * construction; until then recordingInfo holds only default values.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.BlindBoxGiftRecordingInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomBlindBoxGiftRecordingAllParser extends SocketBaseParser {

    public BlindBoxGiftRecordingInfo recordingInfo;

    public RoomBlindBoxGiftRecordingAllParser(JSONObject jsonObject) {
        super(jsonObject);
        recordingInfo = new BlindBoxGiftRecordingInfo();
    }

    public void parseRecordingInfo() {
        recordingInfo.date = getLong("date");
        recordingInfo.blindBoxGiftId = getInt("blindBoxGiftId");
        recordingInfo.senderUserId = getLong("sUserId");
        recordingInfo.senderUsername = getString("sUsername");
        if (jsonObject.has("dUserList")) {
            String recordingArrayResult = getString("dUserList");
            if (!TextUtils.isEmpty(recordingArrayResult)) {
                try {
                    JSONArray recordingArray = new JSONArray(recordingArrayResult);
                    // receivers stays null when the key is absent, the string is empty, the array
                    // has no entries or parsing fails, so readers must check for null. A non-empty
                    // array of non-objects gives an empty list.
                    if (recordingArray.length() > 0) {
                        recordingInfo.receivers = new ArrayList<>();
                        for (int i = 0; i < recordingArray.length(); i++) {
                            // optJSONObject returns null for entries that are not objects, and
                            // those entries are skipped.
                            JSONObject recordingObj = recordingArray.optJSONObject(i);
                            if (recordingObj != null) {
                                // This local shadows the field, so the add below needs this. to
                                // reach the receiver list.
                                BlindBoxGiftRecordingInfo.DRecordingInfo recordingInfo = new BlindBoxGiftRecordingInfo.DRecordingInfo();
                                recordingInfo.userId = recordingObj.optLong("dUserId");
                                recordingInfo.username = recordingObj.optString("dUsername");
                                recordingInfo.giftId = recordingObj.optInt("giftId");
                                this.recordingInfo.receivers.add(recordingInfo);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed list is only logged; the top-level fields already set stay in
                    // place.
                    e.printStackTrace();
                }
            }
        }
    }
}
