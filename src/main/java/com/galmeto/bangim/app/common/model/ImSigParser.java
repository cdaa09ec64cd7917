/*
 * Reads the TagCode and the sig string from a signature reply; getSig returns the stored sig.
 */
package com.galmeto.bangim.app.common.model;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class ImSigParser extends Parser {

    private String sig;

    public String getSig() {
        return sig;
    }

    @Override
    public long parse(String s) {

        if (TextUtils.isEmpty(s)) {
            return -1;
        }
        // The result stays -1 when the input is empty, is not JSON, or has no numeric TagCode.
        long ret = -1;

        try {
            json = new JSONObject(s);
            String tagCode = json.optString("TagCode");
            ret = Long.parseLong(tagCode);
            // sig is set whenever TagCode is numeric, even when the code is nonzero; an absent sig
            // becomes an empty string.
            sig = json.optString("sig");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return ret;
    }
}
