/*
 * Wraps one org.json object and forwards each call to it, rethrowing org.json's exception as the
 * pomelo JSONException so callers handle one exception type. get and getJSONObject wrap nested
 * objects on the way out, and put unwraps them on the way in, so the backing tree holds only
 * org.json values. A wrapper returned by get shares the nested object with its parent, so changes
 * through either are seen by both.
 */
package com.galmeto.basic.pomelo.utils.json;

import java.util.Iterator;

/**
 * JSON object of the pomelo layer, backed by org.json; errors come as the pomelo JSONException.
 */
public class JSONObject {

    private final org.json.JSONObject json;

    public JSONObject() {
        json = new org.json.JSONObject();
    }

    public JSONObject(String source) throws JSONException {
        try {
            json = new org.json.JSONObject(source);
        } catch (org.json.JSONException | NullPointerException e) {
            throw new JSONException(e);
        }
    }

    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    public boolean has(String name) {
        return json.has(name);
    }

    public Iterator<String> keys() {
        return json.keys();
    }

    /**
     * The value of the name; JSON objects come back as pomelo JSONObject.
     */
    public Object get(String name) throws JSONException {
        try {
            Object value = json.get(name);
            // Arrays and other values come back unchanged as org.json or plain values.
            return value instanceof org.json.JSONObject ? new JSONObject((org.json.JSONObject) value) : value;
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String getString(String name) throws JSONException {
        try {
            return json.getString(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public int getInt(String name) throws JSONException {
        try {
            return json.getInt(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject getJSONObject(String name) throws JSONException {
        try {
            return new JSONObject(json.getJSONObject(name));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public int optInt(String name) {
        // Unlike getInt, a missing or non-numeric value gives 0 instead of an exception.
        return json.optInt(name);
    }

    public JSONObject put(String name, Object value) throws JSONException {
        try {
            // Unwrapping stores the backing org.json object, so the tree holds only org.json
            // objects and toString renders it as nested JSON.
            json.put(name, value instanceof JSONObject ? ((JSONObject) value).json : value);
            return this;
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject put(String name, int value) throws JSONException {
        try {
            json.put(name, value);
            return this;
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
