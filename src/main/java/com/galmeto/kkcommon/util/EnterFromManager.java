/*
 * Maps "enter from" source strings, dotted paths such as kktv.<version>.Rank.Hour, to display
 * names, and builds those strings. resolveFrom scans a static keyword table filled in the static
 * block and returns the name of the first matching CaseEntry. That entry may in turn look up a
 * numeric channel id in sourceNames. trackSlide keeps the last non-slide source in shared static
 * state, so a later Room.Slide source can be reported as that source plus ".Slide". FromItem
 * constants build source strings from templates, and their suffix and callback settings are shared
 * by every caller of the same constant.
 */
package com.galmeto.kkcommon.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.TCallback1;
import com.galmeto.kkcommon.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EnterFromManager {
    /**
     * Checked in insertion order by resolveFrom, so when two keywords both occur in a source, the
     * one registered first wins.
     */
    static ArrayList<CaseEntry> entries = new ArrayList<>();

    /**
     * Channel id to display name, read by CaseEntry.resolve when an entry's name holds "$channel".
     */
    public static SparseArray<String> sourceNames = new SparseArray<>();

    static {
        // Filled before the entries below. Key 16 is the only id registered here, so resolve
        // returns "" for any other channel id.
        sourceNames.put(16, "推荐");
        addEntries(R.string.enter_from_im, ".kktv.im");
        addEntries(R.string.enter_from_dynamic, ".Dynamic.");
        addEntries(R.string.enter_from_h5, ".H5");
        addEntries(R.string.enter_from_bulletin, ".Message.Bulletin");
    }

    /**
     * Adds one CaseEntry per keyword, all sharing the string resource nameId, which is resolved
     * once at call time. A null or empty keyword list adds nothing.
     */
    static void addEntries(int nameId, String... entries) {
        if (entries == null || entries.length <= 0) return;
        for (int i = 0; i < entries.length; i++) {
            EnterFromManager.entries.add(new CaseEntry(entries[i], ResourceUtil.getStringById(nameId)));
        }
    }

    /**
     * Last source passed to trackSlide that did not contain ".Room.Slide". It starts empty, so a
     * slide before any other source triggers no callback.
     */
    static String currentFrom = "";

    /**
     * A slide source never replaces currentFrom, so consecutive slides keep reporting the same
     * origin. Example: after from "kktv.123.Rank.Hour", a from of "kktv.123.Room.Slide" sends
     * "kktv.123.Rank.Hour.Slide" to the callback. A null from is ignored.
     */
    public static void trackSlide(String from, Callback1<String> callback) {
        if (from == null) return;
        if (from.indexOf(".Room.Slide") > -1) {
            // Only these origins produce a slide report; a slide after any other source is dropped
            // silently.
            if (currentFrom.indexOf(".Channel") > -1
                    || currentFrom.indexOf("Floating.LiveDynamic") > -1
                    || currentFrom.indexOf("File.Fans") > -1
                    || currentFrom.indexOf("File.Follow") > -1
                    || currentFrom.indexOf("Rank.Hour") > -1
            ) {
                KKNullCheck.ifNotEmpty(callback, _callback -> callback.accept(currentFrom + ".Slide"));
            }
        } else {
            currentFrom = from;
        }
    }

    /**
     * Returns "" for a null source or when no keyword occurs anywhere in it. Otherwise the first
     * matching entry decides the result, even if a later entry would match a longer keyword.
     */
    public static String resolveFrom(String source) {
        if (source == null) return "";
        for (int i = 0; i < entries.size(); i++) {
            CaseEntry caseEntry = entries.get(i);
            int index = source.indexOf(caseEntry.keyword);
            if (index > -1) {
                return caseEntry.resolve(source);
            }
        }
        return "";
    }


    public static void setSourceName(int id, String name) {
    }

    public static class CaseEntry {
        public CaseEntry(String keyword, String value) {
            this.keyword = keyword;
            this.value = value;
        }

        public String keyword;
        public String value;

        /**
         * Returns the stored name unless it contains "$channel". In that case the id is the third
         * dot-separated part, counted from keyword plus ".". With keyword ".Channel" and source
         * "kktv.1.Channel.16.H5", the split gives ["", "Channel", "16", "H5"], so id 16 is looked
         * up. A missing or unknown id, or a part that is not a number, yields "".
         */
        public String resolve(String source) {
            if (value.contains("$channel")) {
                try {
                    int index = source.indexOf(keyword + ".");
                    // When keyword plus "." is absent, or sits at position 0, this block is
                    // skipped and the raw name, still holding "$channel", is returned.
                    if (index > 0) {
                        String channelId = source.substring(index).split("\\.")[2]; //kktv.version.Channel.16.H5
                        int channelKey = Integer.parseInt(channelId);
                        String channelIdName = sourceNames.get(channelKey);
                        if (!TextUtils.isEmpty(channelIdName)) {
                            return channelIdName;
                        }
                        return "";
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
            return value;
        }
    }


    // 源统计枚举
    public enum FromItem {
        Search_Result("kktv.version.Search"),

        Search_Result_Rec("kktv.version.Search.Rec"),
        Search_Hot("kktv.version.Search.Hot"),
        Search_Like("kktv.version.Search.Like"),
        Friend_Main("kktv.version.Friend.Main"),
        Friend_Friend("kktv.version.Friend.Friend"),
        IM("kktv.version.kktv.im"),
        H5("kktv.version.H5"),


        Home_Rank_Star("kktv.version.Rank.Star"),
        Home_Audio_Rank_Star("kktv.version.Audio.Rank.Star"),
        Home_Rank_Rich("kktv.version.Rank.Rich"),
        Home_Rank_Newer("kktv.version.Rank.Newer"),
        Home_Rank_Gift("kktv.version.Rank.Gift"),
        Home_Rank_Hour("kktv.version.Rank.Hour"),
        Home_Audio_Rank_Hour("kktv.version.Audio.Rank.Hour"),
        Home_Party_Rank_Hour("kktv.version.Party.Rank.Hour"),
        Home_Rank_Hot("kktv.version.Rank.Hot"),
        Home_Channel("kktv.version.Channel.$channel"),
        Home_On_Mic("kktv.version.Room.Mic"),
        Home_Banner_H5("kktv.version.$channel.Banner.H5"),
        Home_Floating("kktv.version.Floating.LiveDynamic"),

        Message_Sys("kktv.version.Message.Sys"),
        Message_Blulletin("kktv.version.Message.Bulletin"),

        Dynamic_Video("kktv.version.Dynamic.Video"),
        Dynamic_Video_Spec("kktv.version.Dynamic.Video.Spec"),
        Dynamic_Hall("kktv.version.Dynamic.Hall"),
        Dynamic_Hall_Comment("kktv.version.Dynamic.Hall.Comment"),
        Dynamic_Hall_Topic("kktv.version.Dynamic.Hall.Topic"),
        Dynamic_Spec("kktv.version.Dynamic.Spec"),
        Dynamic_Date("kktv.version.LiaoLiao"),


        My_History("kktv.version.My.History"),

        My_Manager("kktv.version.My.Manager"),

        My_Guard("kktv.version.My.Guard"),


        File("kktv.version.File"),
        File_Follow("kktv.version.File.Follow"),
        File_Fans("kktv.version.File.Fans"),

        Room_Runway("kktv.version.Room.Runway"),
        Room_Break_News("kktv.version.Room.Break.News"),
        Room_Back_Play("kktv.version.BackPlay"),
        Room_EndLive_Rec("kktv.version.Room.EndLive.Rec"),
        Room_Slide("kktv.version.Room.Slide"),
        Room_List("kktv.version.Room.List"),
        Room_System_Msg("kktv.version.Room.SysMsg"),
        Room_Horn("kktv.version.Room.NoticeHorn"),
        Room_BONUS_Horn("kktv.version.Room.RedHorn"),//红包喇叭
        Room_BONUS("kktv.version.Room.AllEnvelop"),//红包详情
        App_Rec("kktv.version.Push.App"),
        System_Rec("kktv.version.Push.System"),

        Scheme("kktv.version.scheme"),

        Loading_Acvitivy("kktv.version.Loading.Activity"),
        Verify_Phone("kktv.version.VerifyPhone");


        /**
         * Template with "version" as a placeholder. buildName replaces each occurrence of
         * "version" with the app version code, while other placeholders such as "$channel" stay
         * literal.
         */
        String template;
        /**
         * Set by the with* methods and never cleared. Enum constants are singletons, so a suffix
         * set by one caller also applies to every later buildName on that constant.
         */
        String suffix;
        private String fullName;

        FromItem(String template) {
            this.template = template;
        }

        /**
         * Example: Home_Rank_Hour with version code 123 and withWeek() gives
         * "kktv.123.Rank.Hour.Week". KKNullCheck.callIfAlive then hands the weakly held callback
         * to transformName, whose return value replaces that string.
         */
        public String buildName() {
            fullName = template.replace("version", Util.getVersionCode() + "");
            if (!TextUtils.isEmpty(suffix)) {
                fullName += suffix;
            }
            KKNullCheck.callIfAlive(callbackRef, this::transformName);
            return fullName;
        }

        private void transformName(TCallback1<String, String> callback) {
            fullName = callback.invoke(fullName);
        }

        /**
         * Held through a WeakReference so the enum constant does not keep the callback reachable.
         */
        WeakReference<TCallback1<String, String>> callbackRef;

        public FromItem withWeek() {
            suffix = ".Week";
            return this;
        }

        public FromItem withMonth() {
            suffix = ".Month";
            return this;
        }

        public FromItem withDay() {
            suffix = ".Day";
            return this;
        }

        public FromItem withLast() {
            suffix = ".Last";
            return this;
        }

        public FromItem withThis() {
            suffix = ".This";
            return this;
        }

        public FromItem withCallback(TCallback1<String, String> callback) {
            this.callbackRef = new WeakReference<>(callback);
            return this;
        }

        /**
         * True when the given source contains the string buildName produces at that moment, so a
         * suffix or callback set earlier by any caller changes the result. buildName also rewrites
         * fullName as a side effect.
         */
        public boolean isCurrent(String anEnterFrom) {
            return (Boolean) KKNullCheck.mapOrElse(anEnterFrom, _name -> matches(anEnterFrom, _name), () -> Boolean.FALSE);
        }

        private Boolean matches(String source, String name) {
            return source.indexOf(buildName()) > -1;
        }


    }


}
