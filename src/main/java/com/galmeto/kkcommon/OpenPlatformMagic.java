/*
 * Packs an open-platform id and a level into one int flag word and resolves it back to that
 * platform's remote resources. mergeFlags gives each id in platformIds its own bit, handed out
 * from 1<<10 in first-seen order, ORs it with the level, and starts a config fetch the first time.
 * dispatchResource, loadNobilityIcon and buildRichInfo read that bit back to find the resource.
 * clearCache leaves the bit assignments untouched, so a given flag value keeps its meaning for the
 * whole process. getGift serves platform gifts from memory, from a file in the cache dir or from
 * the network.
 */
package com.galmeto.kkcommon;

import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;

import androidx.annotation.Keep;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetOpenPlatformConfig;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetOpenPlatformGift;
import com.galmeto.kkcommon.util.CustomRichLeverManager;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.cache.LRUCache;

public class OpenPlatformMagic {
    static LRUCache<Long, Gift> giftCache = new LRUCache<>(10, 5, 200);
    static LRUCache<Long, Integer> platformTypeCache = new LRUCache<>(10, 5, 200);
    static int nextBitIndex = 10;
    /**
     * Platform id to its assigned bit; SparseArray keeps keys sorted, which sets the scan order in
     * dispatchResource.
     */
    static SparseArray<Integer> platformBits = new SparseArray<>();
    //平台id -> 平台资源
    static SparseArray<PlatformResource> resources = new SparseArray<>();

    /**
     * Ids that mergeFlags accepts; setPlatformIds replaces them.
     */
    static int []platformIds = {64,65};

    public static void putResource(int platformId, PlatformResource resource){
        resources.put(platformId, resource);
    }
    /**
     * Flags under 1024 carry no platform bit and return false without calling cb. Otherwise the
     * scan runs from the largest platform id, picking the first whose bit is set in flags. For example,
     * with 64 → 1024 and 65 → 2048, flags 2053 gives platform 65 with level 5. If nothing matches,
     * cb gets (null, flags).
     */
    public static boolean dispatchResource(int flags, Callback2<PlatformResource, Integer> cb){
        if(flags < 1024) return false;
        for(int i=platformBits.size()-1; i>=0; i--){
            if((flags & platformBits.valueAt(i)) != 0){
                cb.accept(resources.get(platformBits.keyAt(i)), getLowBits(flags));
                return true;
            }
        }
        cb.accept(null, flags);
        return false;
    }

    private static int getPlatformType(long roomId){
        Integer type = platformTypeCache.get(roomId);
        if(type == null) return 0;
        return type;
    }

    /**
     * The request uses the key "thirdConf_<id>". On success the first element of the returned list
     * becomes the platform's resource; any exception, such as an empty list, leaves the previous
     * resource in place.
     */
    public static void fetchPlatformConfig(int platformId){
        HttpTaskManager.getInstance().submit(new GetOpenPlatformConfig(r->{
            if(r.isSuccess()){
                try{
                    GetOpenPlatformConfig.Values value = (GetOpenPlatformConfig.Values) r.getValue();
                    putResource(platformId, value.value.get(0));
                }catch (Exception e){}
            }
        }){
            @Override
            public String getConfigKey() {
                return "thirdConf_"+platformId;
            }
        });
    }

    public static boolean isPlatformId(int platformId){
        if(platformIds != null) {
            for (int i = 0; i < platformIds.length; i++) {
                if (platformIds[i] == platformId) return true;
            }
        }
        return false;
    }

    /**
     * Levels below 1 show nothing. When dispatchResource finds no platform bit, the icon is the
     * local drawable "kk_nobility_icon_lv" followed by the whole flags value.
     */
    public static void loadNobilityIcon(int flags, Callback1<String> ops, Callback1<BitmapDrawable> cb){
        int lowBits = getLowBits(flags);
        if(lowBits < 1) return;
        if(!dispatchResource(flags, (res, level)->{}))
            KKNullCheck.ifNotEmpty(cb, p1 -> p1.invoke((BitmapDrawable)ResourceUtil.getDrawableByName("kk_nobility_icon_lv"+ flags)));
    }

    private static void ensureResource(int platformId){
        if(resources.get(platformId) == null) fetchPlatformConfig(platformId);
    }
    /**
     * Returns defaultValue for ids outside platformIds. The first id seen gets 1024 and the next
     * 2048, so platform 64 with noble id 5 gives 5 | 1024 = 1029.
     */
    public static int mergeFlags(int platformId, int nobleId, int defaultValue){
        if(!isPlatformId(platformId)) return defaultValue;
        int bits = 0;
        if(platformBits.get(platformId) != null) {
            bits = platformBits.get(platformId);
        }else {
            bits = nextBit();
            ensureResource(platformId);
            platformBits.put(platformId, bits);
        }
        return nobleId | bits;
    }

    @Keep static class Item{
        public String sufURL;
        public String preURL;
    }
    @Keep public static class PlatformResource{
        int version;
        Item userLevel; // 用户等级
        Item nobal;  // 贵族
    }

    public static int nextBit(){
        // Each call moves the index up by one, so every new platform gets a higher bit than the
        // last.
        return 1<<(nextBitIndex++);
    }
    public static int getPlatformFlags(int platformId, int nobleId){
      return mergeFlags(platformId, nobleId, 0);
    }

    /**
     * platformBits and platformTypeCache are kept, so existing flags still decode after a clear.
     */
    public static void clearCache(){
        resources.clear();
        giftCache.clear();
    }

    /**
     * A platform type of 0, the value when none is cached, means only the memory cache is used.
     * Otherwise a memory miss falls back to the file "<gid>platform<type>.txt", then to the
     * network. The network reply is cached, passed to coll and written to that file, and null is
     * returned meanwhile.
     */
    public static Gift getGift(long gid, Callback1<Gift> coll){
        Gift cached= giftCache.get(gid);
        int platformType = getPlatformType(gid);
        if(platformType>0) {
            // 读取本地缓存
            if(cached == null) {
                try {
                    cached = (Gift) Util.readSerializable(Global.getCacheDir(), gid + "platform" + platformType + ".txt");
                }catch (Exception e){
                }
            }
            if(cached == null){
                HttpTaskManager.getInstance().submit(new GetOpenPlatformGift(gid, platformType, (r) -> {
                    if(r.isSuccess()){
                        giftCache.put(gid, r.getValue());
                        if(coll!=null)
                            coll.invoke(r.getValue());
                        // 写入本地缓存
                        Util.writeObjectToFile(r.getValue(), Global.getCacheDir(), gid + "platform" + platformType + ".txt");
                    }
                }));
            }
        }
        if(cached != null){
            giftCache.put(gid, cached);
            if(coll!=null)
                coll.invoke(cached);
        }
        return cached;
    }

    public static boolean isHighFlag(int flags) {
        // Any flag with a platform bit is at least 1024, since bits start at 1 << 10.
        return flags>=1024;
    }

    // bits above the lowest ten mark the platform, the lowest ten hold the level
    public static int getLowBits(int flags){
        // For example, 2053 & 0x3ff = 5.
        return flags & 0x3ff;
    }

    /**
     * Called after the config brings a new unsupported room source list; the cached platform
     * resources and gifts are dropped so they are fetched again.
     */
    public static void onUnsupportedRoomSourcesUpdated(){
        clearCache();
        // Only platforms that already have a bit are fetched again; ids not yet seen in flags wait
        // for mergeFlags.
        for(int i=0; i<platformBits.size(); i++){
            fetchPlatformConfig(platformBits.keyAt(i));
        }
    }

    public static void setPlatformIds(int ...platformIds){
        // A null or empty call is ignored and keeps the current ids; otherwise each new id's
        // config is fetched at once.
        if(platformIds == null || platformIds.length == 0) return;
        OpenPlatformMagic.platformIds = platformIds;
        for(int i=0; i<platformIds.length; i++){
            fetchPlatformConfig(platformIds[i]);
        }
    }

    /**
     * The icon URL is preURL + level + sufURL + "?v=" + version, e.g. level 5 with version 3 gives
     * preURL + "5" + sufURL + "?v=3". For flags under 1024 the callback never runs, so userId is
     * not set either.
     */
    public static CustomRichLeverManager.RichInfo buildRichInfo(int flags, long userId){
        CustomRichLeverManager.RichInfo richInfo = new CustomRichLeverManager.RichInfo();
        dispatchResource(flags, (res, lv)->{
            if(res != null){
                richInfo.appIcon = res.userLevel.preURL + lv + res.userLevel.sufURL + "?v=" + res.version;
            }
            richInfo.userId = userId;
        });
        return richInfo;
    }
}
