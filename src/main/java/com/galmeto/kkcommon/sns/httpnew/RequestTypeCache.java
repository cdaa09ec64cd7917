package com.galmeto.kkcommon.sns.httpnew;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps the negative request type of an HttpTaskV2 (the hash of its path) back to the path, so a
 * request can be named in logs and error messages. Filled by HttpRequestBuilder.build.
 */
public class RequestTypeCache {

    private static volatile RequestTypeCache instance;

    private final ConcurrentHashMap<Integer, Object> types = new ConcurrentHashMap<>();

    private RequestTypeCache() {
    }

    public static RequestTypeCache getInstance() {
        if (instance == null) {
            synchronized (RequestTypeCache.class) {
                if (instance == null) {
                    instance = new RequestTypeCache();
                }
            }
        }
        return instance;
    }

    /**
     * A null value is ignored.
     */
    public void put(int requestType, Object value) {
        if (value != null) {
            types.put(requestType, value);
        }
    }

    /**
     * Null when the type was never built in this process.
     */
    public Object get(int requestType) {
        return types.get(requestType);
    }
}
