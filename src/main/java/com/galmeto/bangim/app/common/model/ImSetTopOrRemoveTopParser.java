/*
 * Parses a reply into its numeric TagCode and keeps the raw reply text in responseText.
 */
package com.galmeto.bangim.app.common.model;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class ImSetTopOrRemoveTopParser extends Parser {

    String responseText;

    @Override
    public long parse(String s) {

        if (TextUtils.isEmpty(s)) {
            return -1;
        }
        // The result stays -1 for empty input, unparsable JSON, or a TagCode that is missing or
        // not a number, because optString yields an empty string that Long.parseLong rejects.
        long ret = -1;

        try {
            json = new JSONObject(s);
            String tagCode = json.optString("TagCode");
            ret = Long.parseLong(tagCode);
            // responseText is stored only once TagCode has parsed, whatever its value.
            responseText = s;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return ret;

    }
}
