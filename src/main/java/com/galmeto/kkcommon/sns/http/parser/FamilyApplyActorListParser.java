/*
 * Parses a list of applicants into FamilyApplyActorInfo entries in the public actors list, plus an
 * optional total count. A missing or non-zero TagCode returns before either is read.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.FamilyApplyActorInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyApplyActorListParser extends Parser {

    /**
     * Only ever appended to, so repeated parses on one instance accumulate entries.
     */
    public ArrayList<FamilyApplyActorInfo> actors = new ArrayList<FamilyApplyActorInfo>();
    public int count;

    @Override
    public long parseBody(String jsonStr) {
        long code = -1;
        try {
            // A local variable, so the inherited json field isn't set here.
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String value = json.getString("TagCode");
                if (value != null) {
                    code = Long.parseLong(value);
                }
            }
            if (code != 0L) {
                return code;
            }

            if (json.has("actorList")) {
                JSONArray actorsList = json.getJSONArray("actorList");

                for (int i = 0; i < actorsList.length(); i++) {
                    JSONObject obj = (JSONObject) actorsList.get(i);
                    if (obj == null) {
                        continue;
                    }
                    FamilyApplyActorInfo user = new FamilyApplyActorInfo();

                    // JSON keys differ from field names here: nickName fills userName and
                    // portrait_path_original fills portraitUrl. Missing keys give 0 or empty
                    // strings.
                    user.userId = obj.optLong("userId");
                    user.realName = obj.optString("realName");
                    user.userName = obj.optString("nickName");
                    user.applyTime = obj.optLong("applyTime");
                    user.portraitUrl = obj.optString("portrait_path_original");
                    user.actorLevel = obj.optInt("actorLevel");
                    user.fansCount = obj.optLong("fansCount");
                    user.state = obj.optLong("state");
                    // gender and richLevel are assigned only when present; otherwise they keep
                    // FamilyApplyActorInfo's own defaults.
                    if(obj.has("gender"))
                        user.gender = obj.getInt("gender");
                    if(obj.has("richLevel"))
                        user.richLevel = obj.getInt("richLevel");
                    actors.add(user);
                }
            }
            if (json.has("count")) {
                this.count = json.getInt("count");
            }
        } catch (JSONException e) {
            // Only JSONException is caught. A non-integer gender or richLevel leaves the entries
            // so far and returns 0, while a non-numeric TagCode throws out of parseBody.
            e.printStackTrace();
        }
        return code;
    }


}
