/*
 * Reads five animation URLs for team and song PK from the "value" array after checking TagCode. It
 * also writes them into the CommonSetting singleton, so each parse changes shared settings, not
 * only this object. The last array element decides both the fields and the stored settings. A
 * non-zero TagCode returns before any field or setting is touched.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.CommonSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTeamPKVideoParser extends Parser {
    public String failUrl;
    public String vsAppearUrl;
    public String drawUrl;
    public String winingUrl;
    public String teamPkAppearUrl;

    @Override
    public long parseBody(String jsonStr) {
        long lTagCode = -1;

        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String strStatus = json.getString("TagCode");
                long tagCode = -1;
                if (strStatus != null) {
                    tagCode = Long.parseLong(strStatus);
                }
                if (tagCode != 0) {
                    return tagCode;
                }

                // optJSONArray requires value to be a real JSON array and returns null otherwise.
                // Several sibling parsers instead read value as a string and parse it.
                JSONArray jsonArray = json.optJSONArray("value");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject videoObject = jsonArray.getJSONObject(i);

                        if (videoObject != null) {
                            // Missing keys give empty strings through optString, and those empty
                            // strings are then stored in CommonSetting as well.
                            failUrl = videoObject.optString("fail");
                            vsAppearUrl = videoObject.optString("VSAppear");
                            drawUrl = videoObject.optString("draw");
                            winingUrl = videoObject.optString("wining");
                            teamPkAppearUrl = videoObject.optString("3V3Appear");


                            // Runs once per array element, so with several elements the settings
                            // are written repeatedly and end with the last element's URLs.
                            CommonSetting.getInstance().setDateSongPKFailSvgaUrl(failUrl);
                            CommonSetting.getInstance().setDateSongPKVsAppearSvgaUrl(vsAppearUrl);
                            CommonSetting.getInstance().setDateSongPKDrawSvgaUrl(drawUrl);
                            CommonSetting.getInstance().setDateSongPKWiningSvgaUrl(winingUrl);
                            CommonSetting.getInstance().setTeamPKAppearSvgaUrl(teamPkAppearUrl);
                        }
                    }

                }
                lTagCode = tagCode;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lTagCode;
    }
}
