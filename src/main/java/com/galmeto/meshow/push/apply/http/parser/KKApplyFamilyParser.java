/*
 * Reads the result of signing with a family. TagCode becomes the return value, and familyId and
 * familyName are copied when present. Unlike the other parsers, it reads those fields even when
 * TagCode is nonzero, and returns -1 when TagCode is absent.
 */
package com.galmeto.meshow.push.apply.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

/**
 * 签约家族结果解析
 */

public class KKApplyFamilyParser extends Parser {
    public int familyId;
    public String familyName;

    @Override
    public long parseBody(String jsonStr) {
        long tagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String strTagCode = json.getString("TagCode");
                tagCode = strTagCode != null ? Long.parseLong(strTagCode) : -1;
            }

            if (json.has("familyId")) {
                familyId = getInt2("familyId");
            }

            if (json.has("familyName")) {
                familyName = getString("familyName");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagCode;
    }
}
