/*
 * Keeps up to 2000 user-info objects per identity string in an LRU cache and fills misses by
 * submitting ImUserinfoTask requests to HttpTaskManager. loadUserInfo returns the cached value or
 * null and sends a request for one getter. getUserInfoAsync groups getters per identity in
 * pendingGetters and returns a name-only placeholder. requestUserInfo always sends a request,
 * caching a placeholder first and merging the result into it. Getter results from the network are
 * posted through the main-looper handler, so init must run before any request completes.
 */
package com.galmeto.kkim.common;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.cache.LRUCache;
import com.galmeto.kkim.parser.ImUserinfoParser;
import com.galmeto.kkim.request.ImUserinfoTask;
import com.galmeto.kkim.util.KKImKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KV2TIMUserInfoCache {

    public static final String TAG = "KV2TIMUserInfoCache";

    /**
     * Only the first argument is ever filled by this class; the list argument is always passed as
     * null.
     */
    public interface UserInfoCallBack {
        void onResult(@Nullable KV2TIMUserInfo userInfo, @Nullable ArrayList<KV2TIMUserInfo> userInfoList);
    }

    /**
     * Reads and writes go through the synchronized getUserInfo and putUserInfo, so the LRU is
     * touched under this object's lock.
     */
    LRUCache<String,KV2TIMUserInfo> userInfoCache = new LRUCache<>(2000);
    /**
     * Getters waiting on a getUserInfoAsync request, per identity; the first result for that
     * identity removes and answers the whole list.
     */
    HashMap<String,List<UserInfoLoadGetter>> pendingGetters = new HashMap<>();

    private static KV2TIMUserInfoCache instance;

    private Handler handler;

    public static KV2TIMUserInfoCache getInstance(){
        if (instance == null)
            instance = new KV2TIMUserInfoCache();
        return instance;
    }

    private KV2TIMUserInfoCache(){}

    /**
     * Runs on the HTTP callback for getUserInfoAsync and resolves its queued getters in one of
     * three ways: with data, without data, or on failure.
     */
    private void onUserInfoLoaded(String identify, ImUserinfoParser parser)
            throws Exception{
        final List<UserInfoLoadGetter> getters;
        // The list is removed under the lock, so a getUserInfoAsync call after this point starts a
        // fresh list instead of joining one already being answered.
        synchronized (this) {
            getters = pendingGetters.remove(identify);
        }
        if(parser.getResultCode()==0){

            //遍历，会有两种执行结果
            //1.返回了用户信息
            if (parser.getUserInfoList()!=null&&parser.getUserInfoList().size()>0) {
                for (KV2TIMUserInfo info : parser.getUserInfoList()) {
                    putUserInfo(identify, info);
                    // One post per returned info, so with two infos each getter is called twice,
                    // and the cache keeps only the last one for the identity.
                    handler.post(() -> {
                        if(getters!=null){
                            for (int i=0; i<getters.size(); i++){
                                getters.get(i).onLoaded(info);
                            }
                        }
                    });
                }
            }else{
                //2.返回成功但是没有数据，填充默认值
                handler.post(() -> {
                    // Runs on the main looper, where fallbackUserInfo also caches the name-only
                    // object.
                    fallbackUserInfo(identify, getters);
                });
            }
        }
        else
        {
            // On failure the name-only object is delivered but not cached, so the next lookup
            // sends another request.
            Log.logError("UserInfoCache","ImUserinfoTask failed : "+parser.getResultCode());
            handler.post(() -> {
                KV2TIMUserInfo info = new KV2TIMUserInfo();
                info.setName(identify);
                if(getters!=null){
                    for (int i=0; i<getters.size(); i++){
                        getters.get(i).onLoaded(info);
                    }
                }
            });
        }
    }

    /**
     * Result handler for requestUserInfo: each returned info is merged into the cached object via
     * updateInfo, so the placeholder handed out earlier becomes the filled entry. A new entry is
     * stored only when none is cached. The callback is invoked directly here, not through handler.
     * On success it gets whatever is cached, which is the placeholder if the list was empty.
     */
    private void onUserInfoLoadedWithCallback(String identify, UserInfoCallBack callBack,
                                              ImUserinfoParser parser)
            throws Exception{
        if(parser.getResultCode()==0){
            for (KV2TIMUserInfo info : parser.getUserInfoList()) {
                KV2TIMUserInfo userInfo = getUserInfo(identify);
                if (userInfo != null) {
                    userInfo.updateInfo(info);
                } else {
                    putUserInfo(identify, info);
                }
            }
            if (callBack != null) {
                callBack.onResult(getUserInfo(identify), null);
            }
        }
        else
        {
            if (callBack != null) {
                callBack.onResult(null, null);
            }
        }
    }

    /**
     * Called on the main looper when a request succeeds with no data; later lookups hit this
     * cached default and send no further request.
     */
    private void fallbackUserInfo(String identify,List<UserInfoLoadGetter> getters){
        KV2TIMUserInfo info = new KV2TIMUserInfo();
        info.setName(identify);
        //把只有名字的默认对象放进缓存，之后直接从缓存取
        putUserInfo(identify, info);
        if(getters!=null){
            for (int i=0; i<getters.size(); i++){
                getters.get(i).onLoaded(info);
            }
        }
    }

    private synchronized void putUserInfo(String identify, KV2TIMUserInfo info){
        Log.logHttpReturn(TAG, "add identify = " + identify + " info = " + info.getName());
        userInfoCache.put(identify,info);
    }

    //根据Identity去取用户信息
    public KV2TIMUserInfo loadUserInfo(String identify, @Nullable UserInfoLoadGetter userInfoLoadGetter) {
        Log.logHttpReturn(TAG, "loadUserInfo identify = " + identify);
        KV2TIMUserInfo userInfo = getUserInfo(identify);
        // With no getter, a miss sends no request. With a getter, a miss still returns null right
        // away, and the result reaches only the getter.
        if(userInfo==null&&userInfoLoadGetter!=null){
            Log.logHttpReturn(TAG, "loadUserInfo start load http task = " + identify);
            ImUserinfoTask task =
                    new ImUserinfoTask(KKImKit.parseBangId(identify), new IHttpCallback<ImUserinfoParser>() {
                        @Override
                        public void onResult(ImUserinfoParser parser) {
                            // Each returned info is cached and posted to the getter; on failure a
                            // name-only object is posted but not cached.
                            if(parser.getResultCode()==0){
                                for (KV2TIMUserInfo info : parser.getUserInfoList()) {
                                    putUserInfo(identify, info);
                                    if(identify.equals("bang_10025")){
                                        Log.logHttpReturn(TAG, "equal");
                                    }
                                    handler.post(() -> userInfoLoadGetter.onLoaded(info));
                                }
                            }
                            else
                            {
                                Log.logError("UserInfoCache","ImUserinfoTask failed : "+parser.getResultCode());
                                KV2TIMUserInfo info = new KV2TIMUserInfo();
                                info.setName(identify);
                                handler.post(() -> userInfoLoadGetter.onLoaded(info));
                            }
                        }
                    });
            HttpTaskManager.getInstance().submit(task);
            return userInfo;
        }else{
            return userInfo;
        }
    }

    /**
     * Sends a request even on a cache hit. On a miss it first caches a placeholder with userId
     * from parseBangId and the identity as name, so the caller gets a displayable object at once
     * and the later merge updates that same instance.
     */
    public synchronized KV2TIMUserInfo requestUserInfo(final String identity, @Nullable UserInfoCallBack userInfoCallBack) {
        KV2TIMUserInfo userInfo = getUserInfo(identity);
        if(userInfo == null){
            userInfo = new KV2TIMUserInfo();
            userInfo.setUserId(KKImKit.parseBangId(identity));
            userInfo.setName(identity);
            putUserInfo(identity, userInfo);
        }
        ImUserinfoTask task = new ImUserinfoTask(KKImKit.parseBangId(identity), (ImUserinfoParser parser) -> onUserInfoLoadedWithCallback(identity, userInfoCallBack, parser));
        HttpTaskManager.getInstance().submit(task);
        return userInfo;
    }

    /**
     * On a hit the getter is called synchronously on the caller's thread. On a miss the getter is
     * queued, and an uncached name-only placeholder is returned. Each miss with a getter submits
     * its own request, even when a list for the identity exists. A miss without a getter sends
     * nothing.
     */
    public synchronized KV2TIMUserInfo getUserInfoAsync(final String identity, @Nullable UserInfoLoadGetter userInfoLoadGetter){
        KV2TIMUserInfo info = getUserInfo(identity);

        if(info==null) {
            if(userInfoLoadGetter!=null){
                if(pendingGetters.get(identity)!=null){
                    pendingGetters.get(identity).add(userInfoLoadGetter);
                }else{
                    ArrayList<UserInfoLoadGetter> newList = new ArrayList<>();
                    newList.add(userInfoLoadGetter);
                    pendingGetters.put(identity, newList);
                }
            }
            //本地没有
            //生成数据
            info = new KV2TIMUserInfo();
            info.setName(identity);

            if(userInfoLoadGetter!=null){
                ImUserinfoTask task = new ImUserinfoTask(KKImKit.parseBangId(identity), (ImUserinfoParser parser)
                        -> onUserInfoLoaded(identity,parser));
                HttpTaskManager.getInstance().submit(task);
            }
        }else{
            if(userInfoLoadGetter!=null){
                //本地有 直接回调
                userInfoLoadGetter.onLoaded(info);
            }
        }
        return info;
    }

    public void clearCache() {
        userInfoCache.clear();
    }

    public synchronized KV2TIMUserInfo getUserInfo(String identify){
        return userInfoCache.get(identify);
    }

    /**
     * Must be called before results arrive; handler stays null until then and every getter
     * delivery posts through it.
     */
    public void init(Context context) {
        handler = new Handler(context.getMainLooper());
    }


    /**
     * Called on the main looper for network results, but on the caller's thread for a cache hit in
     * getUserInfoAsync.
     */
    public interface UserInfoLoadGetter {
        void onLoaded(KV2TIMUserInfo info);
    }

}
