/*
 * Like SingleDataValueParser, but reads the key at the top level and takes its result from
 * Parser.parseTagCode.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import org.json.JSONObject;

public abstract class SingleValueParser<V> extends Parser {

    public abstract String getDataKey();
    V value;

    @Override
    public long getResultCode() {
        return super.getResultCode();
    }

    public V getValue() {
        return value;
    }

    @Override
    public long parseBody(String jsonStr) {
        beforeParse(jsonStr);
        long tag = -1;
        try {
            JSONObject json = new JSONObject(jsonStr);
            // The body is parsed first, so invalid JSON leaves the result at -1.
            tag = Parser.parseTagCode(jsonStr);
            String key = getDataKey();
            if (!TextUtils.isEmpty(key)){
                value = (V) json.opt(key);
            }
            // Called even when the key is empty, in which case value is null or left from an
            // earlier call.
            onValueParsed(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }

    protected void onValueParsed(V value){};

    protected void beforeParse(String jsonStr){

    }
}
