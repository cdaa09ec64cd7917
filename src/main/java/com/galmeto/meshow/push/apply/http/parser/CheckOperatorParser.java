/*
 * Reads the reply to a code-word check: it stores the isValid integer and returns the reply's
 * TagCode, or -1.
 */
package com.galmeto.meshow.push.apply.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

/**
 * 验证口令
 */

public class CheckOperatorParser extends Parser {

    public int isValid;

    @Override
    public long parseBody(String jsonStr) {
        long tagCode = -1L;
        try {
            json = new JSONObject(jsonStr);
            long parsedCode = -1L;
            if (json.has("TagCode")) {
                String strTagCode = json.getString("TagCode");
                parsedCode = strTagCode != null ? Long.parseLong(strTagCode) : -1L;
                // A nonzero code such as 5 is returned at once and isValid keeps its old value.
                // Only code 0 goes on to read isValid. With no TagCode key, isValid is still read
                // but -1 is returned.
                if (parsedCode != 0L) {
                    return parsedCode;
                }
            }
            isValid = json.getInt("isValid");
            tagCode = parsedCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagCode;
    }
}
