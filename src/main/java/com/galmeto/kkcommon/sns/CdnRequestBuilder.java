package com.galmeto.kkcommon.sns;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the cacheable CDN form of a request on HTTP_SERVER_WEB, the same layout as the CDN
 * banners of HttpRequestFormer:
 * {@code <web>/CDN/output/<mode>/I/<FuncTag>/P/a-<appId>_c-<channel>_platform-2_v-<version>_<key>-<value>.../json.js}.
 * The mode ("M/1", "M/10", "M/1440", ...) names the cache period. User-bound values such as the
 * token are never put in the path.
 */
public class CdnRequestBuilder {

    private static final String[] BASE_KEYS = {"a", "c", "platform", "v"};

    private int funcTag;
    private String mode = "M/1";
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    private CdnRequestBuilder() {
    }

    public static CdnRequestBuilder newBuilder() {
        return new CdnRequestBuilder();
    }

    public CdnRequestBuilder funcTag(int funcTag) {
        this.funcTag = funcTag;
        return this;
    }

    /**
     * Keeps the order of the calls; a null value is left out.
     */
    public CdnRequestBuilder param(String key, Object value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public CdnRequestBuilder mode(String mode) {
        if (mode != null) {
            this.mode = mode;
        }
        return this;
    }

    public String build() {
        StringBuilder segment = new StringBuilder();
        appendPair(segment, "a", ReleaseConfig.appId);
        appendPair(segment, "c", CommonSetting.getInstance().getSourceCode());
        appendPair(segment, "platform", 2);
        appendPair(segment, "v", Util.getVersionCode());
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            appendPair(segment, entry.getKey(), entry.getValue());
        }
        return MeshowServerConfig.HTTP_SERVER_WEB.getUrl() + "/CDN/output/" + mode
                + "/I/" + funcTag + "/P/" + segment + "/json.js";
    }

    /**
     * The CDN form of an HttpTaskV2 request whose api version (mode) is set: the REST path takes
     * the place of the FuncTag. The base keys a, c, platform and v come from the string params,
     * followed by the request params sorted case-insensitively; null values are left out.
     */
    public static String buildUrl(String path, String mode, Map<String, String> stringParams,
                                  Map<String, Object> params) {
        StringBuilder segment = new StringBuilder();
        if (stringParams != null) {
            for (String key : BASE_KEYS) {
                String value = stringParams.get(key);
                if (value != null) {
                    appendPair(segment, key, value);
                }
            }
        }
        if (params != null) {
            String[] keys = params.keySet().toArray(new String[0]);
            Arrays.sort(keys, String.CASE_INSENSITIVE_ORDER);
            for (String key : keys) {
                Object value = params.get(key);
                if (value != null) {
                    appendPair(segment, key, value);
                }
            }
        }
        String cleanPath = path == null ? "" : path;
        if (!cleanPath.isEmpty() && !cleanPath.startsWith("/")) {
            cleanPath = "/" + cleanPath;
        }
        return MeshowServerConfig.HTTP_SERVER_WEB.getUrl() + "/CDN/output/" + mode
                + cleanPath + "/P/" + segment + "/json.js";
    }

    private static void appendPair(StringBuilder segment, String key, Object value) {
        if (segment.length() > 0) {
            segment.append('_');
        }
        segment.append(key).append('-').append(encode(String.valueOf(value)));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
