/*
 * Chooses the splash picture or video shown at launch from time-windowed SplashRoot entries parsed
 * from JSON. loadSplashRoots must fill splashRoots first; before that, selectSplash hits a null
 * list, and the caught exception makes it return null. Selection takes the first root whose window
 * contains the current time and prefers its video unless only pictures are requested. Otherwise it
 * picks a random picture that differs from the URL saved through urlStorage on the previous
 * launch. Both methods lock on this instance.
 */
package com.galmeto.kkcommon.cfg;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SplashManager implements ISplash {
    /**
     * 连续播放两张图片或者视频，不一样
     */
    public String lastSplashUrl;
    /**
     * Holds each candidate URL during the redraw loop in selectSplash.
     */
    public String pendingSplashUrl;

    /**
     * Null until loadSplashRoots parses some JSON; it stays null if both inputs fail to parse.
     */
    private List<SplashRoot> splashRoots;
    private final SplashUrlSpImpl urlStorage;

    /**
     * Persists the last shown picture URL across launches, so the no-repeat rule holds between app
     * starts.
     */
    public interface SplashUrlSpImpl {
        String getSavedUrl();
        void saveUrl(String url);
    }

    public SplashManager(SplashUrlSpImpl urlStorage) {
        this.urlStorage = urlStorage;
    }

    @Override
    public SplashNode getSplashNode() {
        return selectSplash(false);
    }

    @Override
    public SplashNode getSplashPicNode() {
        return selectSplash(true);
    }

    /**
     * Only the first root whose window covers now is used. If that root has no usable entry, null
     * is returned without trying later roots.
     */
    public SplashNode selectSplash(boolean onlyPic) {
        synchronized (this) {
            try {
                SplashNode splashNode;
                // Reloaded on every call, so the URL saved by the previous selection is the one
                // avoided.
                lastSplashUrl = urlStorage.getSavedUrl();
                for (int i=0; i<splashRoots.size(); i++) {
                    SplashRoot splashRoot = splashRoots.get(i);
                    final long currentTime = System.currentTimeMillis();
                    final long splashStart = splashRoot.splashStart;
                    final long splashEnd = splashRoot.splashEnd;
                    // Seeded with the current millisecond time.
                    final Random random = new Random(currentTime);
                    // Both window bounds are inclusive and in epoch milliseconds.
                    if (currentTime >= splashStart && currentTime <= splashEnd) {
                        if (!onlyPic && splashRoot.splashVideo != null) {
                            // Mutates the shared node in splashRoots to mark it as a video before
                            // returning it.
                            splashRoot.splashVideo.type = SplashNode.VIDEO;
                            return splashRoot.splashVideo;
                        } else {
                            final List<SplashNode> splashUrlList = splashRoot.splashUrlList;

                            if (splashUrlList == null) return null;

                            if (splashUrlList.size() >1) {
                                // No saved history, so a plain random pick is enough.
                                if (TextUtils.isEmpty(lastSplashUrl)) {
                                    splashNode = splashUrlList.get(random.nextInt(splashUrlList.size()));
                                    lastSplashUrl = splashNode.splashUrl;
                                    urlStorage.saveUrl(lastSplashUrl);
                                    return splashNode;
                                } else {
                                    // Redraws until the URL differs from the saved one when any
                                    // entry does, so consecutive launches show different splashes.
                                    do {
                                        splashNode = splashUrlList.get(random.nextInt(splashUrlList.size()));
                                        pendingSplashUrl = splashNode.splashUrl;
                                    } while (lastSplashUrl.equals(pendingSplashUrl) && hasOtherUrl(splashUrlList, lastSplashUrl));

                                    // For example, with entries A, B and C and saved B, drawing
                                    // repeats until A or C comes up. If every entry has URL B,
                                    // hasOtherUrl is false and the first draw is kept.
                                    lastSplashUrl = pendingSplashUrl;
                                    urlStorage.saveUrl(lastSplashUrl);
                                    return splashNode;
                                }
                            } else if (splashUrlList.size() == 1){
                                // A single entry is returned even when it matches the saved URL.
                                splashNode = splashUrlList.get(0);
                                lastSplashUrl = splashNode.splashUrl;
                                urlStorage.saveUrl(lastSplashUrl);
                                return splashNode;
                            }

                            // Reached when the picture list is empty.
                            return null;
                        }
                    }
                }
                return null;
            } catch (Exception e) {
                // Any runtime failure, such as a null splashRoots, a null list element or a null
                // URL in a node, ends in a null result.
                Log.d("hsw", "===32 e=" + e);
                return null;
            }
        }
    }

    /**
     * A node with a null splashUrl counts as different, because url.equals(null) is false.
     */
    private static boolean hasOtherUrl(List<SplashNode> list, String url) {
        for (SplashNode node : list) {
            if (!url.equals(node.splashUrl)) return true;
        }
        return false;
    }

    /**
     * 读取本地和服务器缓存
     */
    public void loadSplashRoots(String cache, String local) {
        // Cache JSON wins unless it is null, fails to parse, or every root's window has ended. In
        // those cases the local JSON is parsed instead.
        boolean isLocal = false;
        if (cache == null) {
            isLocal = true;
        }
        synchronized(this) {
            if(cache != null) {
                try {
                    Gson gson = new Gson();
                    java.lang.reflect.Type type = new TypeToken<ArrayList<SplashRoot>>() {
                    }.getType();
                    splashRoots = gson.fromJson(cache, type);
                    // A cache that parses to null or an empty list leaves isLocal false, so local
                    // data is not read and splashRoots stays null or empty.
                    if (splashRoots != null && splashRoots.size() > 0) {
                        boolean cacheOutOfTime = true;
                        for (int i = 0; i < splashRoots.size(); i++) {
                            // The &= keeps the flag true only if every root ended before now. For
                            // example, one root ended yesterday and one ends tomorrow gives false.
                            cacheOutOfTime &= splashRoots.get(i).splashEnd < System.currentTimeMillis();
                        }
                        isLocal = cacheOutOfTime;
                    }
                } catch (Exception e) {
                    // 缓存解析失败时改用本地数据
                    isLocal = true;
                    com.galmeto.kkcommon.util.Log.logDoTaskMsgIn("hsw", e.toString());
                }
            }
            if (isLocal) {
                try {
                    Gson gson = new Gson();
                    java.lang.reflect.Type type = new TypeToken<ArrayList<SplashRoot>>() {
                    }.getType();
                    // If this parse throws, the assignment never happens and splashRoots keeps
                    // whatever the cache parse left.
                    splashRoots = gson.fromJson(local, type);
                } catch (Exception e) {
                    com.galmeto.kkcommon.util.Log.logDoTaskMsgIn("hsw", e.toString());
                }
            }
        }
    }

    @Keep
    public static class SplashRoot {

        public long splashStart;
        public long splashEnd;
        public List<SplashNode> splashUrlList;
        public SplashNode splashVideo;

        @Override
        public String toString() {
            // splashVideo is not part of this string.
            return "SplashNode{" +
                    "splashStart=" + splashStart +
                    ", splashEnd=" + splashEnd +
                    ", splashUrlList=" + splashUrlList +
                    '}';
        }
    }

    @Keep
    public static class SplashNode {
        public static final int PIC = 1;
        public static final int VIDEO = 2;

        /**
         * Defaults to PIC; only selectSplash sets VIDEO, and only on a root's video node.
         */
        public int type = PIC;
        public String splashUrl;
        public String splashClickButton;
        public String splashJumpTitle;
        public String splashJumpUrl; // 点击跳转路由
    }

}
