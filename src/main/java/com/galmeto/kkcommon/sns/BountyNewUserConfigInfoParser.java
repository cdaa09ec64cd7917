package com.galmeto.kkcommon.sns;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.BountyNewUserValueInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "bountyNewUserCount" config of GetConfigInfoByKeyReq: the "value" array of new-user bounty
 * steps, each with a count and an image url. Returns the result code; the list is empty when the
 * reply has no value.
 */
public class BountyNewUserConfigInfoParser extends Parser {
    private final ArrayList<BountyNewUserValueInfo> valueInfos = new ArrayList<>();

    @Override
    public long parseBody(String jsonStr) {
        long code = parseCode(jsonStr);
        if (code != 0) {
            return code;
        }
        try {
            json = new JSONObject(jsonStr);
            JSONArray array = json.optJSONArray("value");
            if (array == null) {
                String text = json.optString("value");
                array = text.isEmpty() ? null : new JSONArray(text);
            }
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    BountyNewUserValueInfo info = new BountyNewUserValueInfo();
                    info.count = item.optInt("count");
                    info.imageUrl = item.optString("imageUrl");
                    valueInfos.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return -2;
        }
        return code;
    }

    public ArrayList<BountyNewUserValueInfo> getBountyNewUserValueInfos() {
        return valueInfos;
    }
}
