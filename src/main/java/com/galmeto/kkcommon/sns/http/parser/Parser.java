/*
 * Base class for response parsers. parse reads a result code and a message, then calls parseBody
 * when the code is -1 or higher; subclasses override parseBody to read their fields. setMode ties
 * a parser to a request type. matches, whenMatch, dispatch and notifyAppMsg run callbacks only
 * when a given type equals that mode. The extras map holds any values a caller attaches to the
 * parser.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.basic.util.KKCollection;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Parser {

    private static final String MESSAGE = "message";
    private static final String TAG_MSG = "TagMsg";
    private static final String TAG_CODE = "TagCode";
    private static final String TAG_CODE_LOWER_CASE = "tagCode";
    private static final String ERROR_TAG = "ErrTag";
    private static final String CODE = "code";
    public String message = "";
    /**
     * Starts as an empty object, so the getters return defaults until a subclass assigns json;
     * parse never fills it.
     */
    protected JSONObject json;
    private long resultCode;
    private int mode;

    HashMap<String, Object> extras;

    protected Parser() {
        json = new JSONObject();
    }

    /**
     * Checks the keys in order TagCode, tagCode, ErrTag, code, and the first one present wins:
     * {"code":"5"} gives 5. A missing key, invalid JSON or a non-numeric value gives -1. A name
     * containing Timeout with no code key gives -3.
     */
    public static long parseTagCode(String jsonString) {
        long parseCode = -1;
        try {
            JSONObject json = new JSONObject(jsonString);
            if (json.has(TAG_CODE)) {
                String tagCode = json.getString(TAG_CODE);
                if (tagCode != null) {
                    parseCode = Long.parseLong(tagCode);
                }
            } else if (json.has(TAG_CODE_LOWER_CASE)) {
                String tagCode = json.getString(TAG_CODE_LOWER_CASE);
                if (tagCode != null) {
                    parseCode = Long.parseLong(tagCode);
                }
            } else if (json.has(ERROR_TAG)) {
                String tagCode = json.getString(ERROR_TAG);
                if (tagCode != null) {
                    parseCode = Long.parseLong(tagCode);
                }
            } else if (json.has(CODE)) {
                String tagCode = json.getString(CODE);
                if (tagCode != null) {
                    parseCode = Long.parseLong(tagCode);
                }
            } else if (json.optString("name", "").contains("Timeout")) {
                parseCode = -3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseCode;
    }

    public static <P extends Parser> TypeCallback typeCallback(Callback1<P> callback, Object... type) {
        return TypeCallback.create(callback, type);
    }

    /**
     * Each argument is checked on its own, so the callback can fire more than once if several
     * arguments match the mode.
     */
    private void notifyCallback(TypeCallback callback) {
        KKCollection.forEach(callback.args, new Callback1<Object>() {
            @Override
            public void invoke(Object type) {
                invokeIfMatch(callback, type);
            }
        });
    }

    /**
     * TagMsg is read first; a message key overrides it, and without one the TagMsg value stays. If
     * neither key exists the message is an empty string. On a JSON error the previous message is
     * kept.
     */
    private void parseMessage(String jsonString) {
        try {
            JSONObject body = new JSONObject(jsonString);
            message = body.optString(TAG_MSG);
            message = body.optString(MESSAGE, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void invokeIfMatch(TypeCallback callback, Object type) {
        if (matches(type))
            callback.callback.invoke(this);
    }

    public long parse(String jsonString) {
        resultCode = parseCode(jsonString);
        parseMessage(jsonString);
        // Codes below -1, such as -3, skip parseBody. A missing code (-1) still reaches parseBody.
        return resultCode >= -1 ? parseBody(jsonString) : resultCode;
    }

    /**
     * Subclasses can override this to read the code from another place.
     */
    protected long parseCode(String jsonString) {
        return Parser.parseTagCode(jsonString);
    }

    protected boolean getBoolean(String key) {
        return json.optBoolean(key);
    }

    public void setResultCode(long resultCode) {
        this.resultCode = resultCode;
    }

    protected int getInt2(String key) {
        return json.optInt(key);
    }

    protected int getIntOr(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    protected long getLong2(String key) {
        return json.optLong(key);
    }

    protected String getString(String key) {
        return json.optString(key);
    }

    protected String getStringValue(String key) {
        return getString(key);
    }

    /**
     * Reads the fields after the result code and returns the final code. Parsers that read fields
     * override this, or override parse as a whole; by itself it keeps the code parse has read.
     */
    public long parseBody(String jsonString) {
        return resultCode;
    }

    public boolean isSuccess() {
        return getResultCode() == 0;
    }

    public <P extends Parser> void dispatch(TypeCallback<P>... callbacks) {
        KKCollection.forEach(callbacks, new Callback1<TypeCallback<P>>() {
            @Override
            public void invoke(TypeCallback<P> callback) {
                notifyCallback(callback);
            }
        });
    }

    /**
     * The cast is unchecked, so a callback expecting another parser type fails only when it uses
     * the value. Returns this so calls can chain.
     */
    public <P extends Parser> Parser whenMatch(Object type, Callback1<P> callback) {
        if (matches(type)) {
            callback.invoke((P) this);
        }
        return this;
    }


    public void putExtra(String key, Object value) {
        // Created on first put; getExtra returns null until then.
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras == null ? null : extras.get(key);
    }

    public boolean matches(Object type) {
        try {
            if (type instanceof String) {
                // A String type is passed through HttpRequestBuilder.md5Hash and that result is
                // compared with the mode. Any other type, or an exception, yields false.
                return HttpRequestBuilder.md5Hash((String) type) == getMode();
            }
            if (type instanceof Long)
                return getMode() == (Long)type;

            if (type instanceof Integer)
                return getMode() == (Integer)type;
        } catch (Exception ignored) {
        }
        return false;
    }

    public void notifyAppMsg(Object type, Callback1<AppMsgParser> callback) {
        // Fires only when the type matches and this parser is an AppMsgParser.
        if (matches(type) && this instanceof AppMsgParser) {
            callback.invoke((AppMsgParser) this);
        }
    }

    protected String getStringFrom(JSONObject jsonObject, String key) {
        return jsonObject.optString(key);
    }

    protected long getLongFrom(JSONObject jsonObject, String key) {
        return jsonObject.optLong(key);
    }

    protected int getIntFrom(JSONObject jsonObject, String key) {
        return jsonObject.optInt(key);
    }

    protected boolean getBooleanFrom(JSONObject jsonObject, String key) {
        return jsonObject.optBoolean(key);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getMessage() {
        return message;
    }

    public long getResultCode() {
        return resultCode;
    }

    public long getRc() {
        return getResultCode();
    }

    public long getErrorCode() {
        return getResultCode();
    }

    /**
     * The request type this result belongs to, the same as getMode.
     */
    public int getType() {
        return getMode();
    }

    public int getMsgType() {
        return getMode();
    }

    public int getMessageType() {
        return getMode();
    }

    /**
     * Pairs one callback with the types it answers to; create is the only way to build one.
     */
    public static class TypeCallback<P extends Parser> {
        Object[] args;
        Callback1<P> callback;

        private TypeCallback() {
        }

        public static <P extends Parser> TypeCallback create(Callback1<P> callback, Object... args) {
            TypeCallback switchCallback = new TypeCallback();
            switchCallback.args = args;
            switchCallback.callback = callback;
            return switchCallback;
        }
    }

}
