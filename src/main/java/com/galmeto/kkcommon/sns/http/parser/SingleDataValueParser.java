/*
 * Base for parsers that take one raw value at data.<key>, cast unchecked to V, and pass it to
 * onValueParsed.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import org.json.JSONObject;

public abstract class SingleDataValueParser<V> extends Parser {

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
        // Unlike the list parser, the value is read whatever the result code is.
        long tag = getResultCode();
        try {
            String key = getDataKey();
            if (!TextUtils.isEmpty(key)){
                JSONObject json = new JSONObject(jsonStr);
                String dataJsonString = json.optString("data");
                if (!TextUtils.isEmpty(dataJsonString)) {
                    JSONObject dataJson =  new JSONObject(dataJsonString);
                    // opt returns org.json's own types, such as Integer, Long, String or
                    // JSONObject; because the cast is unchecked, a type mismatch surfaces only
                    // where the caller uses the value as V.
                    value = (V) dataJson.opt(key);
                    onValueParsed(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }

    /**
     * Called only when "data" is present.
     */
    protected void onValueParsed(V value){};

    protected void beforeParse(String jsonStr){

    }
}
