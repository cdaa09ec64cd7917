/*
 * Turns a representative ranking response into a list of RepresentInfo entries plus an optional
 * entry for the current user. parseBody reads TagCode, and only when it is 0 or 10000000 fills
 * representList from the representList array and selfRepresent from mySelfRepresent. Every
 * portrait path in both is prefixed with the response's pathPrefix. Callers read the public fields
 * after parseBody returns. parseBody itself only appends to representList, so reusing one instance
 * across calls adds to the entries already there.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.struct.RepresentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepresentListParser extends Parser {

    private final String tag = RepresentListParser.class.getSimpleName();
    public List<RepresentInfo> representList = new ArrayList<>();
    public RepresentInfo selfRepresent;

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(tag, "jsonStr->" + jsonStr);
        // Stays -1 when TagCode is absent, so a body without it reports failure and fills nothing.
        long ret = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                // A non-numeric code makes Long.parseLong throw, and the catch below turns that
                // into -1; for example "00000000" parses to 0.
                ret = tagCode != null ? Long.parseLong(tagCode) : -1;

                // Both codes count as success. Any other code returns with representList and
                // selfRepresent untouched.
                if (ret == 0 || ret == 10000000L) {
                    // optString gives an empty string when the key is missing, so each portrait
                    // path is then just the relative path from the item.
                    String pathPrefix = json.optString("pathPrefix");
                    String listString = json.optString("representList");
                    if (listString != null && !TextUtils.isEmpty(listString)) {
                        // The array is read as text and parsed again, so it works whether the
                        // server sends a nested array or a string holding one.
                        JSONArray array = new JSONArray(listString);
                        for (int i = 0; i < array.length(); i++) {
                            RepresentInfo represent = new RepresentInfo();
                            // A non-object element throws and ends the loop; items already added
                            // stay in representList while the result becomes -1.
                            JSONObject object = (JSONObject) array.get(i);
                            represent.userId = object.optLong("userId");
                            represent.nickname = object.optString("nickname");
                            represent.ranking = object.optInt("ranking");
                            // For example pathPrefix "/img/" and portrait_path_original "a.jpg"
                            // give "/img/a.jpg"; a missing path field leaves only the prefix.
                            represent.portraitPathOriginal = pathPrefix + object.optString("portrait_path_original");
                            represent.portraitPath1280 = pathPrefix + object.optString("portrait_path_1280");
                            represent.portraitPath256 = pathPrefix + object.optString("portrait_path_256");
                            represent.portraitPath128 = pathPrefix + object.optString("portrait_path_128");
                            represent.portraitPath48 = pathPrefix + object.optString("portrait_path_48");
                            represent.absorbFansCount = object.optInt("absorbFansCount");
                            represent.shareCount = object.optInt("shareCount");
                            represent.onlookersCount = object.optInt("onlookersCount");
                            represent.identity = object.optString("identity");
                            represent.gender = object.optInt("gender");
                            representList.add(represent);
                        }
                    }

                    // Read as text and parsed again, the same way the list is read.
                    String selfRepresentString = json.optString("mySelfRepresent");
                    if (selfRepresentString != null && !TextUtils.isEmpty(selfRepresentString)) {
                        JSONObject representJson = new JSONObject(selfRepresentString);
                        selfRepresent = new RepresentInfo();
                        selfRepresent.userId = representJson.optLong("userId");
                        selfRepresent.nickname = representJson.optString("nickname");
                        selfRepresent.ranking = representJson.optInt("ranking");
                        selfRepresent.portraitPathOriginal = pathPrefix + representJson.optString("portrait_path_original");
                        selfRepresent.portraitPath1280 = pathPrefix + representJson.optString("portrait_path_1280");
                        selfRepresent.portraitPath256 = pathPrefix + representJson.optString("portrait_path_256");
                        selfRepresent.portraitPath128 = pathPrefix + representJson.optString("portrait_path_128");
                        selfRepresent.portraitPath48 = pathPrefix + representJson.optString("portrait_path_48");
                        selfRepresent.absorbFansCount = representJson.optInt("absorbFansCount");
                        selfRepresent.shareCount = representJson.optInt("shareCount");
                        selfRepresent.onlookersCount = representJson.optInt("onlookersCount");
                        selfRepresent.identity = representJson.optString("identity");
                        selfRepresent.gender = representJson.optInt("gender");
                    } else {
                        // Cleared on purpose so a response without mySelfRepresent does not leave
                        // an entry from an earlier call.
                        selfRepresent = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

}
