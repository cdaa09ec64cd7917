/*
 * Caches IM user profiles by identify string in an LRUCache sized 2000 and fetches missing ones
 * over HTTP with ImUserinfoTask. loadUserInfo issues one request per cache miss. fetchUserInfo
 * instead groups callers for the same identify in pendingLoaders, and onUserInfoParsed drains that
 * group when the response arrives. Asynchronous results are posted to a main-looper Handler, so
 * init must run before any response comes back.
 */
package com.galmeto.bangim.app.common;

import android.content.Context;
import android.os.Handler;

import com.galmeto.bangim.app.common.model.ImUserinfoParser;
import com.galmeto.bangim.app.common.model.ImUserinfoTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.cache.LRUCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserInfoCache {
    public static final String TAG = "UserInfoCache";

    private static UserInfoCache instance;

    /**
     * Reads and writes go through the synchronized getCache and putCache.
     */
    LRUCache<String, ImUserInfo> cache = new LRUCache<>(2000);
    /**
     * Maps an identify to the callbacks waiting on a fetchUserInfo request; the presence of an
     * entry marks a load as already reserved for that identify.
     */
    HashMap<String, List<UserInfoLoadGetter>> pendingLoaders = new HashMap<>();
    private Handler handler;

    /**
     * Creates the single instance lazily on first call.
     */
    public static UserInfoCache getInstance() {
        if (null == instance) {
            instance = new UserInfoCache();
        }

        return instance;
    }

    private UserInfoCache() {

    }

    /**
     * Returns the cached profile or null. On a miss with a non-null getter it starts a new HTTP
     * request on every call, without consulting pendingLoaders. On error code 0 each returned
     * profile is cached under the requested identify (with several profiles the last one stays)
     * and posted to the getter. On any other code the failure is only logged and the getter is
     * never called. A null getter means no request.
     */
    public ImUserInfo loadUserInfo(final String identify, final UserInfoLoadGetter getter) {
        Log.d(TAG, "loadUserInfo identify = " + identify);
        ImUserInfo value = getCache(identify);
        if (null == value && null != getter) {
            Log.d(TAG, "loadUserInfo start load http task = " + identify);
            ImUserinfoTask httpTask = new ImUserinfoTask(ImUtil.parseBangId(identify), new IHttpCallback<ImUserinfoParser>() {
                @Override
                public void onResult(ImUserinfoParser imUserinfoParser) {
                    if (imUserinfoParser.getErrorCode() == 0) {
                        for (ImUserInfo imUserInfo : imUserinfoParser.getUserInfos()) {
                            putCache(identify, imUserInfo);
                            if (identify.equals("bang_" + 10025)) {
                                Log.d(TAG, "equal");
                            }
                            handler.post(() -> getter.onUserInfoLoaded(imUserInfo));
                        }
                    } else {
                        Log.e(TAG, "ImUserinfoTask failed : " + imUserinfoParser.getErrorCode());
                    }
                }
            });
            HttpTaskManager.getInstance().addTask(httpTask);
        }
        return value;
    }

    private void notifyEmptyResult(String identify, List<UserInfoLoadGetter> getters) {
        ImUserInfo imUserInfo = new ImUserInfo();
        imUserInfo.setIdentify(identify);
        putCache(identify, imUserInfo);
        if (null != getters) {
            for (int i = 0; i < getters.size(); i++) {
                getters.get(i).onUserInfoLoaded(imUserInfo);
            }
        }

    }

    private synchronized void putCache(String identify, ImUserInfo imUserInfo) {
        Log.d(TAG, "add identify = " + identify + " info = " + imUserInfo.getIdentify());
        cache.put(identify, imUserInfo);
    }

    private synchronized ImUserInfo getCache(String identify) {
        ImUserInfo info = cache.get(identify);
        return info;
    }

    /**
     * Removes the waiting list first, so a later fetchUserInfo for the same identify starts a new
     * group. Error code 0 with results caches each one and notifies the waiting callbacks. Code 0
     * with an empty or null list caches a placeholder. A non-zero code notifies with a placeholder
     * that is not cached, so a later call can ask the server again.
     */
    private synchronized void onUserInfoParsed(String identify, ImUserinfoParser imUserinfoParser) throws Exception {
        // 移除所有等待任务
        List<UserInfoLoadGetter> getters = pendingLoaders.remove(identify);
        if (imUserinfoParser.getErrorCode() == 0) {
            if (imUserinfoParser.getUserInfos() != null && imUserinfoParser.getUserInfos().size() > 0) {
                for (ImUserInfo imUserInfo : imUserinfoParser.getUserInfos()) {
                    putCache(identify, imUserInfo);
                    // One runnable is posted per profile, so a response with two profiles calls
                    // every waiting getter twice.
                    handler.post(() -> {
                        if (null != getters) {
                            for (int i = 0; i < getters.size(); i++) {
                                getters.get(i).onUserInfoLoaded(imUserInfo);
                            }
                        }
                    });
                }
            } else { // 未查询到结果
                handler.post(() -> notifyEmptyResult(identify, getters));
            }
        } else {
            Log.e(TAG, "ImUserinfoTask failed : " + imUserinfoParser.getErrorCode());
            handler.post(() -> {
                ImUserInfo imUserInfo = new ImUserInfo();
                imUserInfo.setIdentify(identify);
                if (null != getters) {
                    for (int i = 0; i < getters.size(); i++) {
                        getters.get(i).onUserInfoLoaded(imUserInfo);
                    }
                }
            });
        }
    }

    /**
     * @param getter 异步返回的用户信息，可能和同步返回的值不一致
     */
    public synchronized ImUserInfo fetchUserInfo(final String identify, final UserInfoLoadGetter getter) {
        // Never returns null. On a hit the getter is called synchronously on the caller's thread.
        // On a miss the caller gets a new placeholder that is not cached, and the real profile
        // arrives later on the main thread.
        ImUserInfo value = getCache(identify);
        if (null == value) {
            if (null != pendingLoaders.get(identify)) { // 已经请求过, 添加一个等待
                if (null != getter) {
                    pendingLoaders.get(identify).add(getter);
                }
            } else { // 第一次请求
                List<UserInfoLoadGetter> loadGetters = new ArrayList<>();
                if (null != getter) {
                    loadGetters.add(getter);
                }
                pendingLoaders.put(identify, loadGetters);
            }
            value = new ImUserInfo();
            value.setIdentify(identify);
            // A null getter only reserves the pending entry and starts no HTTP request.
            if (null != getter) {
                ImUserinfoTask httpTask = new ImUserinfoTask(ImUtil.parseBangId(identify),
                        imUserinfoParser -> onUserInfoParsed(identify, imUserinfoParser));
                HttpTaskManager.getInstance().addTask(httpTask);
            }
        } else {
            if (null != getter) {
                getter.onUserInfoLoaded(value);
            }
        }
        return value;
    }

    /**
     * Drops the waiting callbacks; if a response still arrives, onUserInfoParsed finds no getters
     * and only updates the cache.
     */
    public void cancelLoad(String identify) {
        pendingLoaders.remove(identify);
    }

    /**
     * Binds the handler to the main looper; responses handled before this call have no handler to
     * post to.
     */
    public void init(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * May be invoked synchronously from fetchUserInfo on a cache hit, or later on the main thread.
     */
    public interface UserInfoLoadGetter {
        void onUserInfoLoaded(ImUserInfo user);
    }
}
