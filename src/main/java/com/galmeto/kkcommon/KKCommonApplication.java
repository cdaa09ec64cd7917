/*
 * Application subclass, reached through getInstance, that tracks the app's live activities in a
 * list and holds shared session state: current room id, foreground and paused flags, location,
 * city info, an extras map and a small manifest meta-data cache. The list keeps the order of
 * addActivity calls, with the last entry treated as the top. Lookups scan it from the oldest
 * entry, and the finishing helpers walk it from the top down. Apart from finishAllActivities, the
 * finishing helpers call finish without taking entries out; removeActivity does that.
 */
package com.galmeto.kkcommon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.galmeto.crystal.ReportEngine;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.ActorRoomFilter;
import com.galmeto.kkcommon.util.BaiduApiUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.cache.LRUCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;
import me.weishu.reflection.Reflection;

public class KKCommonApplication extends Application {

    /**
     * Assigned at the start of onCreate and null before it.
     */
    static KKCommonApplication instance;
    public BaiduApiUtil.BaiduCityInfo cityInfo;

    public static KKCommonApplication getInstance(){
        return instance;
    }
    /**
     * Oldest first; getTopActivity and isTopActivity treat the last element as the top.
     */
    LinkedList<Activity> activities = new LinkedList<>();
    public static boolean enabled = true;

    private boolean foreground;
    boolean paused = false;
    public long roomId;
    public double latitude;
    public double longitude;
    /**
     * Values of any type; getExtra, removeExtra and the integer helpers cast or parse them on the
     * way out.
     */
    HashMap<String, Object> extras = new HashMap<>();
    private boolean inMainPage;
    /**
     * Caches manifest meta-data by key, so getMetaData queries the PackageManager only on a miss.
     */
    LRUCache<String, Object> metaCache = new LRUCache<>(2);
    public void setBackground() {
        this.foreground = false;
    }
    public void addActivity(Activity activity){
        activities.add(activity);
        HttpMessageDump.getInstance().sendNow(-65400, activity);
    }

    /**
     * Returns the oldest KKRoomActivity in the list, or null when there is none.
     */
    public KKRoomActivity getRoomActivity(){
        if(activities.size() > 0) {
            for (Activity activity : activities) {
                if(activity instanceof KKRoomActivity){
                    return (KKRoomActivity) activity;
                }
            }
        }
        return null;
    }
    /**
     * Every activity is finished first and the list is emptied afterwards; a later removeActivity
     * for one of them finds nothing and changes nothing.
     */
    public void finishAllActivities(){
        if(activities.size() >0 ) {
            for (Activity activity : activities) {
                activity.finish();
            }
            activities.clear();
        }
    }
    int fragmentType = KKType.FragmentType.encodeType1(1);

    public void setFragmentType(int fragmentType) {
        this.fragmentType = fragmentType;
    }

    protected boolean reportEnabled = false;

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public boolean isFragmentActive(){
        return KKType.FragmentType.hasFlagTwo(fragmentType);
    }
    /**
     * Parses the extra's string form, so an Integer 7 or a String "7" both give 7. A missing key
     * throws a NullPointerException on toString, and a String "abc" fails to parse; both end up
     * returning defaultValue.
     */
    public Integer getIntegerOr(String key, int defaultValue){
        try{
            return Integer.parseInt(getExtra(key).toString());
        }catch (Exception e){
            return defaultValue;
        }
    }
    public boolean hasRoomId(){
        return roomId != 0;
    }

    /**
     * A cached null counts as a miss, so a key absent from the manifest is looked up again on
     * every call. Any failure, including a missing metaData bundle, returns null.
     */
    public  <T> T getMetaData(String key){
        try{
            Object obj = metaCache.get(key);
            if(obj != null) return (T) obj;
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            obj = appInfo.metaData.get(key);
            metaCache.put(key, obj);
            return (T) obj;
        }catch (Exception e){
            return null;
        }
    }
    public void removeActivity(Activity activity){
        activities.remove(activity);
    }
    public <T> T getExtra(String key) {
        try{
            return (T) extras.get(key);
        }catch (ClassCastException e){
            return null;
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so this call is done before any code in
        // onCreate.
        Reflection.unseal(base);
    }

    /**
     * Empty by default, so subclasses can override them.
     */
    public void onPreInit(Context context){}
    public void onPostInit(Context context){}


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else in onCreate so that code called from here on can use
        // getInstance.
        instance = this;
        ActorRoomFilter.getInstance(this).setAppTag("kk");
        // Turns off dp and sp adaptation in AutoSize and uses pt subunits instead.
        AutoSizeConfig.getInstance().getUnitsManager()
                .setSupportDP(false).setSupportSP(false)
                .setSupportSubunits(Subunits.PT);
    }

    /**
     * Matches the simple class name without regard to case and returns the oldest match.
     */
    public Activity getMainActivity(){
        if(activities.size() > 0) {
            for (Activity activity : activities) {
                if(activity.getClass().getSimpleName().equalsIgnoreCase("MainActivity")){
                    return activity;
                }
            }
        }
        return null;
    }
    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setInMainPage(boolean inMainPage) {
        this.inMainPage = inMainPage;
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.logHttpReturn("hsw","memory onLowMemory");
        Glide.get(this).clearMemory();

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.logHttpReturn("hsw","memory onTrimMemory "+level);
        // Only the UI-hidden level trims Glide here; other levels are just logged.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).trimMemory(level);
        }
    }

    /**
     * Same parsing as getIntegerOr, but a failure prints the stack trace and gives null.
     */
    public Integer getIntegerOrNull(String key){
        try{
            return Integer.parseInt(getExtra(key).toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
    public LinkedList<Activity> getActivities() {
        return activities;
    }
    public long getCityId() {
        // 0 until city info has been set.
        return cityInfo == null ? 0 : cityInfo.getCityCode();
    }

    public Activity getActivityByName(String name){
        if(activities.size() > 0) {
            for (Activity activity : activities) {
                if(activity.getClass().getSimpleName().equalsIgnoreCase(name)){
                    return activity;
                }
            }
        }
        return null;
    }
    public void clearRoomId() {
        this.roomId = 0l;
    }

    /**
     * Compares with equals against the last list entry, so only the current top returns true.
     */
    public boolean isTopActivity(Activity activity){
        if(activities.isEmpty() || activity == null) return false;
        return activity.equals(activities.getLast());
    }
    /**
     * Changes only the order inside the list, not the real task stack. With pos > 0 and Meta above
     * Main, the two trade places, e.g. [Main, Meta, X] becomes [Meta, Main, X]. With pos < 0, Meta
     * moves to the end, e.g. [Meta, Main] becomes [Main, Meta]. With pos == 0, nothing changes.
     */
    public void reorderMetaRoom(int pos) {
        try{
            Activity mainActivity = getActivityByName("MainActivity");
            int mainIndex = activities.indexOf(mainActivity);
            Activity metaActivity = getActivityByName("MetaRoomActivity");
            int metaIndex = activities.indexOf(metaActivity);
            // The indexes are read before this check, but indexOf(null) just returns -1, so the
            // early return covers it.
            if (mainActivity == null || metaActivity == null) return;
            if (pos > 0 && metaIndex > mainIndex) {
                Collections.swap(activities, mainIndex, metaIndex);
            }
            if (pos < 0 && metaIndex < activities.size() - 1) {
                activities.remove(metaActivity);
                activities.add(metaActivity);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
        // Every call hands the flag and the current config's reportConfig to ReportEngine.
        ReportEngine.configure(reportEnabled, AppConfig.getInstance().getConfig().reportConfig);
    }

    /**
     * Returns the oldest activity that implements CommonRoom, or null.
     */
    public Activity getCommonRoomActivity(){
        if(activities.size() > 0) {
            for (Activity activity : activities) {
                if(activity instanceof CommonRoom){
                    return activity;
                }
            }
        }
        return null;
    }


    public Activity getTopActivity(){
        if(activities.size() > 0) {
            return activities.getLast();
        }
        return null;
    }

    /**
     * The callback runs only when there is a top activity; it is not run on an empty list.
     */
    public Activity getTopActivity(Callback1<Activity> cb){
        Activity activity = getTopActivity();
        if(activity != null && cb != null){
            cb.invoke(activity);
        }
        return activity;
    }

    public void setForeground() {
        this.foreground = true;
    }

    /**
     * MetaRoomActivity is matched by its exact simple name, and finished activities stay in the
     * list until removeActivity is called for them.
     */
    public void finishActivitiesExceptMeta() {
        for (Activity activity : activities) {
            if (TextUtils.equals(activity.getClass().getSimpleName(), "MetaRoomActivity")) {
                continue;
            }
            activity.finish();
        }
    }

    public <T> void putExtra(String key, T value) {
        this.extras.put(key, value);
    }
    public <T> T removeExtra(String key) {
        try{ return (T)this.extras.remove(key); } catch (ClassCastException e){ return null;}
    }

    public void putIntegerExtra(String key, Integer val) {
        putExtra(key, val);
    }

    public boolean isForeground(){
        return foreground;
    }
    public boolean isInMainPage() {
        return inMainPage;
    }

    /**
     * True only when both ids are non-zero and equal. When both are non-zero and differ, the
     * stored id is cleared: with roomId 100, a call with 200 returns false and sets roomId to 0,
     * so a later call with 100 is also false. When either id is 0, it returns false and changes
     * nothing.
     */
    public boolean isRoomIdMatch(long rid){
        if(this.roomId != 0 && rid !=0) {
            if (this.roomId != rid) {
                this.roomId = 0;
                return false;
            }
            return true;
        }
        return false;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * True when the system animator duration scale is 0 (animations turned off in the developer
     * options), so views should jump to their end state instead of animating.
     */
    public boolean isAnimationDisabled() {
        return android.provider.Settings.Global.getFloat(getContentResolver(),
                android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
    }

    /**
     * Walks from the top down and stops at the first MainActivity, or at the bottom if there is
     * none. MetaRoomActivity is skipped, and CommonRoom activities leave through exitRoom instead
     * of finish. reorderMetaRoom(1) then places Main above Meta if Meta was higher.
     */
    public void finishActivitiesAboveMain() {
        try {
            if(activities.size() > 0) {
                ListIterator<Activity> iterator = activities.listIterator(activities.size());
                while (iterator.hasPrevious()){
                    Activity activity = iterator.previous();
                    String className = activity.getClass().getSimpleName();
                    if(className.equalsIgnoreCase("MainActivity")) break;
                    if(className.equalsIgnoreCase("MetaRoomActivity")) continue;
                    if(activity instanceof CommonRoom){
                        ((CommonRoom) activity).exitRoom();
                    }else {
                        activity.finish();
                    }
                }
                reorderMetaRoom(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the topmost activity that is not finishing. The callback runs only when exactly one
     * is passed, and not at all on an empty list. Any exception gives null.
     */
    public Activity getTopRunningActivity(Callback1<Activity> ...cb){
        try{
            if(activities.size() > 0) {
                ListIterator<Activity> iterator = activities.listIterator(activities.size());
                Activity activity = null;
                while (iterator.hasPrevious()){
                    Activity candidate = iterator.previous();
                    if(!candidate.isFinishing()) {
                        activity = candidate;
                        break;
                    }

                }
                // the callback also receives null when every activity is finishing
                if(cb !=null && cb.length == 1){
                    cb[0].invoke(activity);
                }
                return activity;
            }
            return null;
        }catch (Exception e){
            return null;
        }
    }



    /** Red packets may not be sent from the gift panel while the teenager mode is on. */
    public boolean isBonusRestricted() {
        return com.galmeto.kkcommon.protect.TeenagerManager.isTeenagerMode();
    }
}
