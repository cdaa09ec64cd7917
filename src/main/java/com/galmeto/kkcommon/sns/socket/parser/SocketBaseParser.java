package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/**
 * Base of the room socket message parsers. One socket text frame is one JSON object carrying an
 * integer "MsgTag". The object is kept under the names json, jsonObject and jo, all the same
 * object; subclasses read their fields in parseFields or parseBody.
 */
public class SocketBaseParser {

    public static final String MSG_TAG = "MsgTag";

    protected JSONObject json;
    protected JSONObject jsonObject;
    protected JSONObject jo;

    /**
     * A null object is replaced by an empty one, so the getters never meet null.
     */
    public SocketBaseParser(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        this.json = json;
        this.jsonObject = json;
        this.jo = json;
    }

    /**
     * The MsgTag of a message; -1 when the object is null or has no integer MsgTag.
     */
    public static int getMsgTag(JSONObject json) {
        if (json == null) {
            return -1;
        }
        return json.optInt(MSG_TAG, -1);
    }

    public int getMsgTag() {
        return getMsgTag(json);
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * Hook for subclasses that read their fields; the base reads nothing.
     */
    public void parseFields() {
    }

    /**
     * Hook for subclasses that read their fields; the base reads nothing.
     */
    public void parseBody() {
    }

    /**
     * Hook for subclasses that read their fields; the base reads nothing.
     */
    public void parse() {
    }

    /**
     * Hook for subclasses that read their fields; the base reads nothing.
     */
    public void parseData() {
    }

    /**
     * Hook for subclasses that read their fields and hand them to a seat manager; the base reads
     * nothing.
     */
    public void parseAndUpdateSeat() {
    }

    /**
     * An empty string when the key is missing.
     */
    public String getString(String key) {
        return json.optString(key);
    }

    /**
     * 0 when the key is missing or not a number.
     */
    /**
     * Null when the key is missing or its value is JSON null.
     */
    public String getStringByKey(String key) {
        if (!json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    /**
     * Same as getStringByKey: null when the key is missing or its value is JSON null.
     */
    public String getStringValue(String key) {
        return getStringByKey(key);
    }

    public int getIntValue(String key) {
        return json.optInt(key);
    }

    public long getLongValue(String key) {
        return json.optLong(key);
    }

    public int getInt(String key) {
        return json.optInt(key);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public long getLong(String key) {
        return json.optLong(key);
    }

    public boolean getBoolean(String key) {
        return json.optBoolean(key);
    }

    public double getDouble(String key) {
        return json.optDouble(key, 0);
    }

    /**
     * Drops the parsed message; the parser reads from an empty object afterwards.
     */
    public void release() {
        json = new JSONObject();
        jsonObject = json;
        jo = json;
    }

    public void reset() {
        release();
    }

    public void clear() {
        release();
    }
}
