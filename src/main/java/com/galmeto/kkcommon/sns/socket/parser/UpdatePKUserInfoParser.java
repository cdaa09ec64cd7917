/*
 * Parses a socket message that reports a changed fan on one side of a PK. `parsePkUpdate` must be
 * called before the public fields are read. It copies `pkId` and `pkUserId` through the base
 * getters. When `newFansInfo` is present and non-empty, it parses that string as a second JSON
 * object into a fresh `PKFansInfo`. The `bindLevels` callback `updateFansInfo` fills level and
 * rank on the same object. If the key is missing or empty, `fansInfo` keeps its earlier value,
 * which is null on a new parser.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.PKFansInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePKUserInfoParser extends SocketBaseParser {
    public long pkId;
    public long pkUserId;
    public PKFansInfo fansInfo;

    public UpdatePKUserInfoParser(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void release() {
    }

    public void parsePkUpdate() {
        pkId = getLongValue("pkId");
        pkUserId = getLongValue("pkUserId");
        if (jsonObject.has("newFansInfo")) {
            String dataStr = getStringValue("newFansInfo");
            if (!TextUtils.isEmpty(dataStr)) {
                try {
                    JSONObject fanInfoObj = new JSONObject(dataStr);
                    fansInfo = new PKFansInfo();
                    fansInfo.userId = fanInfoObj.optLong("userId");
                    fansInfo.nickname = fanInfoObj.optString("nickname");
                    fansInfo.portrait = fanInfoObj.optString("portrait");
                    // The callback writes into `fansInfo`, so the object has to be created above
                    // before this call.
                    RoomNodeBinder.bindLevels(fanInfoObj, null, this::updateFansInfo);
                    // Unlike the `opt` reads above, `getLong` and `getInt` throw `JSONException`
                    // when the key is absent. The catch then leaves `fansInfo` already assigned
                    // but only partly filled.
                    fansInfo.contribution = fanInfoObj.getLong("contribution");
                    fansInfo.gender = fanInfoObj.getInt("gender");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only level and rank are stored; the third argument is ignored.
     */
    private void updateFansInfo(Integer level, Integer rank, Integer i2) {
        fansInfo.rank = rank;
        fansInfo.level = level;
    }
}
