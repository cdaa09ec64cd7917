package com.galmeto.kkcommon.util;

import com.galmeto.magic.Magic;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The "sv" signature of API-old requests. The parameters are sorted by key, ignoring case, and
 * joined as key:value with nothing between them; "sv" itself is left out and "v" is written
 * without its value, which is instead the key of the native em5 digest (the app's version code
 * when the request has no "v"). For example {"a":1,"FuncTag":2,"v":3} signs "a:1FuncTag:2v:"
 * with key "3".
 */
public class SecurityFunctionsUtil {

    public static String getSignature(JSONObject params) {
        if (params == null) {
            return null;
        }
        List<String> keys = new ArrayList<>();
        Iterator<String> it = params.keys();
        while (it.hasNext()) {
            String key = it.next();
            if (!"sv".equals(key) && !"v".equals(key)) {
                keys.add(key);
            }
        }
        keys.add("v");
        keys.sort(String.CASE_INSENSITIVE_ORDER);

        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append(key).append(':');
            if (!"v".equals(key)) {
                builder.append(params.opt(key));
            }
        }
        String version = params.has("v") ? params.optString("v") : String.valueOf(Util.getVersionCode());
        return Magic.em5(builder.toString(), version);
    }

    public static String sign(JSONObject params) {
        return getSignature(params);
    }

    /**
     * The signature of a whole JSON text, as the debug tools show it.
     */
    public static String process(JSONObject json) {
        return getSignature(json);
    }
}
