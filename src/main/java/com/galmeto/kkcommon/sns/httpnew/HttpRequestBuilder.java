/*
 * Collects parameters for one request path, then turns them into a URL, a JSON body and a
 * signature string. Callers set post, signed and the parameters, then call build. build folds
 * params into the URL or body unless an encrypted string is given, records a path hash in
 * RequestTypeCache and marks the builder ready. signUrl and getUrl read what build produced, so
 * they belong after it.
 */
package com.galmeto.kkcommon.sns.httpnew;

import com.galmeto.kkcommon.sns.CdnRequestBuilder;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MD5Util;
import com.galmeto.magic.Magic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestBuilder {
    String path;
    /**
     * Values here are URL-encoded into a GET query or placed in the JSON body. stringParams take
     * part only in signing and in the CDN URL.
     */
    public HashMap<String, Object> params = new HashMap<String,Object>();
    StringBuffer urlBuilder;
    JSONObject jsonBody;
    private String fullUrl;
    private boolean signed;
    private boolean post;
    boolean jsonSingle = false;

    private int signature;
    private boolean ready;
    public HashMap<String,String> stringParams = new HashMap<>();
    public HttpRequestBuilder(String base, String path) {
        this.path = path;
        urlBuilder = new StringBuffer();
        urlBuilder.append(base).append(path);
    }

    private String urlEncode(String value) {
        try {
            // Spaces become %20 rather than '+'. If encoding fails, the value is returned
            // unchanged.
            value = URLEncoder.encode(value, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException ignore) {

        }
        return value;
    }

    private void appendParams() {
        Set<String> keys = params.keySet();
        String[] keyArray = new String[keys.size()];

        keys.toArray(keyArray);
        Arrays.sort(keyArray, String.CASE_INSENSITIVE_ORDER);

        StringBuilder builder = new StringBuilder();
        builder.append(post ? "POST" : "GET");
        builder.append(path);

        boolean first = true;

        // When addJsonParam was used and there is exactly one parameter, that value must be a
        // JSONObject and becomes the whole body. Otherwise each non-null parameter is copied into
        // a fresh object.
        if (post) {
            if (jsonSingle && params.size() == 1) {
                jsonBody = (JSONObject) params.get(params.keySet().iterator().next());
                return;
            } else {
                jsonBody = new JSONObject();
            }
        }

        for (int i = 0; i < keyArray.length; i++) {
            Object value = params.get(keyArray[i]);
            if (!post) {
                if (value != null) {
                    // Keys go in case-insensitive order, null values are skipped, and only String
                    // values are encoded. For params {b="x y", A=1} the URL gains ?A=1&b=x%20y.
                    urlBuilder.append(first ? "?" : "&").append(keyArray[i]).append("=").append(value instanceof String ? urlEncode(value.toString()) : value.toString());
                    first = false;
                }
            } else {
                //post
                if (jsonBody != null && value != null) {
                    try {
                        jsonBody.put(keyArray[i], value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static synchronized int md5Hash(String msg) {
        String hash = MD5Util.md5Hex(msg);
        // Takes the hex digits at indexes 2, 5, 9, 12 and 13 of the digest, five in all, and
        // negates their value, so the result lies between -1048575 and 0.
        String hex = "" + hash.substring(2, 3) + hash.substring(5, 6) + hash.substring(9, 10) + hash.substring(12, 14);
        return -Integer.parseInt(hex, 16);
    }

    public void putStringParam(String key, String value) {
        stringParams.put(key, value);
    }

    public boolean isReady() {
        return ready;
    }

    public String signUrl() {
        if (!signed) {
            return null;
        }
        Set<String> keySet = new HashSet<String>(params.keySet());
        Set<String> keySetPayload = stringParams.keySet();
        keySet.addAll(keySetPayload);
        String[] keyArray = new String[keySet.size()];
        keySet.toArray(keyArray);
        // Unlike the URL, keys here are sorted case-sensitively, and stringParams win over params
        // for the same key. For POST only stringParams values count, and the MD5 of the JSON body
        // is appended, so build must have created the body first. GET on path /a with stringParams
        // {a=1} and params {b=2} gives GET/aa=1&b=2 before the final transform.
        Arrays.sort(keyArray);
        StringBuilder builder = new StringBuilder();
        builder.append(post ?"POST": "GET");
        builder.append(path);
        boolean first = true;
        for (int i = 0; i < keyArray.length; i++) {
            Object value = stringParams.get(keyArray[i]);
            if (!post && value == null) {
                value = params.get(keyArray[i]);
            }

            if (value != null) {
                if (!first) {
                    builder.append("&");
                }
                builder.append(keyArray[i]);
                builder.append("=");
                builder.append(value.toString());
                first = false;
            }
        }

        if (post) {
            builder.append(MD5Util.md5(jsonBody.toString()));
        }

        String sSign = builder.toString().replace("+", " ");
        Log.logHttpReturn("HttpTask", "before fire = " + sSign);
        sSign = Magic.firing(sSign);
        Log.logHttpReturn("HttpTask", "after fire = " + sSign);
        return sSign;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public void setPost(boolean post) {
        this.post = post;
    }

    public  HashMap<String,String>  getStringParams() {
        return stringParams;
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public void addJsonParam(String key, Object value) {
        jsonSingle = true;
        addParam(key,value);
    }

    /**
     * A non-null encrypted string skips appendParams. The URL query and JSON body then stay unset,
     * and getUrl goes through CdnRequestBuilder instead.
     */
    public void build(String encrypted) {
        this.signature = md5Hash(path);
        if (encrypted == null) {
            appendParams();
        }
        fullUrl = encrypted;
        RequestTypeCache.getInstance().put(signature, path);
        ready = true;
    }

    public String getUrl() {
        // For a plain POST, the JSON body text is appended after '?' without encoding.
        return fullUrl != null ? CdnRequestBuilder.buildUrl(path, fullUrl, stringParams, params) : (post && jsonBody != null ? (urlBuilder.toString()+"?"+jsonBody.toString()) : urlBuilder.toString());
    }

    public int getSignature() {
        return signature;
    }
}
