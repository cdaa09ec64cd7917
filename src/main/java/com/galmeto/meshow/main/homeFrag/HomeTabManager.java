/*
 * Process-wide holder of the home tab settings and the current channel list, created by init and
 * reached through getInstance, which returns null before init and after release. Construction
 * loads the tab settings from AppConfig and registers the instance with HttpMessageDump. Message
 * results arrive in onResult, where they update the stored login time or rename the city channel.
 * getDefaultChannel picks the first tab from the configured default or from conditional channel
 * entries.
 */
package com.galmeto.meshow.main.homeFrag;

import android.text.TextUtils;

import com.galmeto.basic.util.KKCollection;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKScript;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.struct.Channel;

import java.util.ArrayList;
import java.util.List;

public class HomeTabManager implements IHttpCallback {

    static HomeTabManager instance;
    /**
     * Registered as soon as an instance is built; release unregisters it with this handle.
     */
    private final String dumpHandle = HttpMessageDump.getInstance().addCallback(this);


    public static void init() {
        instance = Builder.create();
    }

    public static HomeTabManager getInstance() {
        return instance;
    }


    static class Builder {
        static HomeTabManager create() {
            return new HomeTabManager();
        }
    }

    private int defaultChannelId;

    private List<Channel> channels;
    private int maxTabCount;
    private String[] tabTitles;
    private String[] tabNames;
    private String[] channelConfigs;
    private int tabStyle;

    public void clearChannels() {
        channels.clear();
    }

    /**
     * Loaded from MeshowSetting in loadConfig; zero means no time is stored.
     */
    private long lastTabTime;


    @Override
    public void onResult(Parser parser) throws Exception {
        // Only AppMsgParser results count; other parsers are ignored.
        if (!(parser instanceof AppMsgParser)) return;
        switch (parser.getMode()) {
            case -65501:
            case -65495:
                // only save time for first time
                if (lastTabTime == 0) {
                    lastTabTime = MeshowSetting.getInstance().getLoginTime();
                    MeshowSetting.getInstance().setLoginWithoutLogout(lastTabTime);
                }
                break;
            case -65516:
                // Resetting to zero lets the next of the two modes above store a fresh login time.
                lastTabTime = 0;
                MeshowSetting.getInstance().setLoginWithoutLogout(lastTabTime);
                break;
            case -65402:
                if (channels != null && channels.size() > 0) {
                    KKCollection.forEach(channels, channel -> {
                        // Channel 42, which the factory maps to the city fragment, takes the
                        // current city name when one is known; otherwise it keeps its name.
                        if (channel.channelId == 42) {
                            if (KKCommonApplication.getInstance().cityInfo != null &&
                                    !TextUtils.isEmpty(KKCommonApplication.getInstance().cityInfo.cityName)) {
                                channel.channelName = KKCommonApplication.getInstance().cityInfo.cityName;
                            }
                        }
                    });
                }
                break;
        }
    }

    public int getDefaultChannel() {
        // A nonzero configured default is returned without looking at the entries.
        if (defaultChannelId != 0) {
            return defaultChannelId;
        }
        if (channelConfigs != null) {
            for (int i = 0; i < channelConfigs.length; i++) {
                // Each entry is "condition,channelId" split at its last comma, so a condition may
                // itself contain commas: "a,b,42" gives condition "a,b" and id "42". Entries
                // without a comma are skipped. Each condition is evaluated with the milliseconds
                // since registration as its argument, and the first true entry wins. A non-numeric
                // id makes Integer.valueOf throw, and when nothing matches the result is 16.
                int divider = TextUtils.lastIndexOf(channelConfigs[i], ',');
                if (divider >= 0) {
                    String condition = TextUtils.substring(channelConfigs[i], 0, divider);
                    String channelId = TextUtils.substring(channelConfigs[i], divider + 1, channelConfigs[i].length());
                    //有,简单判断
                    if (KKScript.createBoolParser(condition)
                            .setArgs(String.valueOf(System.currentTimeMillis() - CommonSetting.getInstance().getRegisterTime()))
                            .evaluate()) {
                        return Integer.valueOf(channelId);
                    }
                }
            }
        }

        return 16;
    }

    public void release() {
        HttpMessageDump.getInstance().unregister(dumpHandle);
        // After this, channels stays null until loadConfig runs again, and getInstance returns
        // null until init.
        channels.clear();
        channels = null;
        tabTitles = null;
        instance = null;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void loadConfig() {
        AppConfig config = AppConfig.getInstance();
        tabStyle = config.getConfig().getTabStyle();
        defaultChannelId = config.getConfig().getDefaultTabChannel();
        maxTabCount = config.getConfig().getMaxTabCount();
        lastTabTime = MeshowSetting.getInstance().getLoginWithoutLogout();
        // The list object is kept across reloads and only emptied, so a list returned earlier by
        // getChannels stays the live one.
        if (channels == null) channels = new ArrayList<>();
        channels.clear();
        tabTitles = config.getConfig().getTabTitles();
        tabNames = config.getConfig().getTabNames();
        channelConfigs = config.getConfig().getChannelConfigs();
    }

    private HomeTabManager() {
        loadConfig();
    }

    public void setChannels(List<Channel> newChannels) {
        // Null or empty input is ignored and the current channels stay; otherwise the contents are
        // copied into the existing list.
        if (newChannels == null || newChannels.size() == 0) {
            return;
        }
        this.channels.clear();
        this.channels.addAll(newChannels);
    }
}
