/*
 * Decides which channel tabs the home page shows, and fetches hot-search words. In teenager mode
 * it requests the channel list and keeps only the teenager channel, building a local one if the
 * reply lacks it. Otherwise it reuses the tabs cached in HomeTabManager, or it reads the
 * home-section setting from app config, requests channels with it and merges them with a default
 * hot channel. Every path ends in showChannels, which skips a list equal to the last one shown. It
 * registers each channel name with EnterFromManager and notifies PersonalRecommendMgr before
 * updating the view.
 */
package com.galmeto.meshow.main.homeFrag.m;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.PersonalRecommendMgr;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.AppLimitInfo;
import com.galmeto.kkcommon.struct.AppLimitList;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetHotSearchReq;
import com.galmeto.meshow.main.homeFrag.HomeTabManager;
import com.galmeto.meshow.main.homeFrag.i.HomeInterface;
import com.galmeto.meshow.room.sns.httpparser.NewChannelParser;
import com.galmeto.meshow.room.sns.req.GetChannelListNewReq;
import com.galmeto.meshow.struct.Channel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeModel extends HomeInterface.IModel<HomeInterface.IView> {

    /**
     * Last list passed to the view, kept so an equal list can be skipped.
     */
    List<Channel> channels;
    private void loadChannelList(String homeSectionJson) {
        // The section string is sent with the request and passed on to the handler, where an empty
        // value decides whether the default hot channel is added.
        HttpTaskManager.getInstance().submit(new GetChannelListNewReq(parser -> {
            onChannelListLoaded(homeSectionJson, parser);
        }, homeSectionJson));
    }

    private void showChannels(List<Channel> channels) {
        // Comparison uses List.equals, so a new list holding equal channels in the same order is
        // skipped as well.
        if (this.channels != null && this.channels.equals(channels)) {
            return;
        }
        this.channels = channels;
        for (int i = 0; i < channels.size(); i++) {
            EnterFromManager.setSourceName(this.channels.get(i).channelId, channels.get(i).channelName);
        }

        PersonalRecommendMgr.onChannelsChanged();
        getView().showChannels(channels);
    }

    private void onHotSearchLoaded(ObjectValueParser<GetHotSearchReq.HotSearchList> response) throws Exception {
        if (response.isSuccess()) {
            // A missing value reaches the view as a null word list, and failed replies are
            // ignored.
            getView().showHotSearch(response.getValue() == null ? null : response.getValue().wordList);
        }
    }

    private void onNewChannelsLoaded(NewChannelParser response) throws Exception {
        // Set by any reply entry with the teenager id. If several entries match, showChannels runs
        // once per match.
        boolean loadTeenagerSuccess = false;
        if (response.getResultCode() == 0) {
            int i = 0;
            while (response.getChannels() != null && i < response.getChannels().size()) {
                Channel c = response.getChannels().get(i);
                // 1286 is the teenager channel
                if (c.channelId == 1286) {
                    ArrayList<Channel> chs = new ArrayList<>();
                    chs.add(c);
                    showChannels(chs);
                    loadTeenagerSuccess = true;
                }
                i++;
            }
        }
        if (!loadTeenagerSuccess) {
            List<Channel> chs = new ArrayList<>();
            // Fallback when the request fails or the channel is missing: a local channel with the
            // same id, a localized name and a fixed icon address stored in its nickname field.
            Channel channel = new Channel(1286, ResourceUtil.getStringById(R.string.kk_meshow_channel_teenager));
            channel.nickname = "https://static.example/product/part/icon/93_1536749456559.png";
            chs.add(channel);
            showChannels(chs);
        }
    }

    private void fetchHomeSection(Callback1<String> callback) {
        AppLimitList appLimitList = AppConfig.getInstance().getConfig().getAppLimitList();
        String homeSectionJson = null;
        if (appLimitList != null && appLimitList.infoList != null
                && appLimitList.infoList.size() > 0) {
            // An entry matches when its functionName is a suffix of APP_HOME_SECTION, which
            // includes the full name.
            Iterator<AppLimitInfo> it = appLimitList.infoList.iterator();
            while (it.hasNext()) {
                AppLimitInfo limitInfo = it.next();
                if (limitInfo != null && "APP_HOME_SECTION".endsWith(limitInfo.functionName)) {
                    // only the first matching entry is taken into account
                    if (limitInfo.limit) {
                        // Only an enabled match (limit true) supplies the section value. A
                        // disabled match stops the scan with the value still null.
                        homeSectionJson = limitInfo.value;
                        if (callback != null) {
                            callback.invoke(homeSectionJson);
                            return;
                        }
                    }
                    break;
                }
            }
        }

        // When a callback is given it runs exactly once: with the value on the early return, or
        // otherwise with null.
        if (callback != null) {
            callback.invoke(homeSectionJson);
        }
    }

    @NonNull
    private List<Channel> defaultChannels() {
        List<Channel> defaultChannels = new ArrayList<>();
        // The hot channel has id -1, a local drawable in cdnIndex and sortOrder 1.
        Channel hotChannel = new Channel(-1, ResourceUtil.getStringById(R.string.kk_meshow_channel_hot_title));
        hotChannel.cdnIndex = R.drawable.kk_meshow_channel_hot;
        hotChannel.sortOrder = 1;
        defaultChannels.add(hotChannel);
        return defaultChannels;
    }

    private void mergeChannels(List<Channel> channels, boolean showDefaultChannel) {
        List<Channel> allChannels = showDefaultChannel ? defaultChannels() : new ArrayList<>();
        // The new-user guide channel id is read from the config map. An empty value becomes 0,
        // which turns off the guide placement below.
        int newUserPage = TextUtils.isEmpty(ConfigMapDatabase.getInstance().getString("new_user_guide_page")) ? 0 : Integer.parseInt(ConfigMapDatabase.getInstance().getString("new_user_guide_page"));
        Channel ch = null;
        Channel chPage = null;

        // Defaults take the first slots, so this index is 1 with the hot channel and 0 without it.
        int insertIndex = allChannels.size();
        for (int i = 0; channels != null && i < channels.size(); i++) {
            ch = channels.get(i);
            // Duplicates are skipped through List.contains, which relies on Channel equality.
            if (!allChannels.contains(ch)) {
                allChannels.add(ch);
                if (newUserPage != 0 && ch.channelId == newUserPage) {
                    chPage = ch;
                }
            }
        }

        // the new user guide channel goes right after the default channels
        if (chPage != null) {
            // Example: defaults [hot] with reply [A, B, C], where C is the guide channel, gives
            // [hot, C, A, B].
            allChannels.remove(chPage);
            allChannels.add(insertIndex, chPage);
        }

        // The configured top channel is applied last, so it moves to index 0 ahead of both the hot
        // and the guide channel. A value of 0 means no top channel, and an id not in the list
        // changes nothing.
        if (AppConfig.getInstance().getConfig().channelTop != 0) {
            ch = null;
            Iterator<Channel> iterator = allChannels.iterator();
            while (iterator.hasNext()) {
                Channel newGroup = iterator.next();
                if (newGroup.channelId == AppConfig.getInstance().getConfig().channelTop) {
                    iterator.remove();
                    ch = newGroup;
                    break;
                }
            }

            if (ch != null) {
                allChannels.add(0, ch);
            }
        }

        // The merged list is cached in HomeTabManager, which lets later loadChannels calls skip
        // the network.
        HomeTabManager.getInstance().setChannels(allChannels);
        showChannels(allChannels);
    }

    private void onChannelListLoaded(String homeSectionJson, NewChannelParser response) throws Exception {
        if (response.getResultCode() != 0) {
            // A failed reply still produces tabs: just the default hot channel when the section is
            // empty, otherwise an empty list.
            mergeChannels(null, TextUtils.isEmpty(homeSectionJson));
            return;
        }

        mergeChannels(response.getChannels(), TextUtils.isEmpty(homeSectionJson));
    }

    public void loadChannels() {
        if (TeenagerManager.isTeenagerMode()) {
            loadNewChannels();
            return;
        }

        if (HomeTabManager.getInstance() == null) return;
        List<Channel> channelList = HomeTabManager.getInstance().getChannels();
        // A cached list of more than three channels is reused as it is. Three or fewer triggers a
        // fresh fetch.
        if (channelList != null && channelList.size() > 3) {
            showChannels(channelList);
            return;
        }
        // The home section is read first because both the channel request and the default-channel
        // decision depend on it.
        fetchHomeSection(section -> loadChannelList(section));
    }

    public void loadHotSearch() {
        HttpTaskManager.getInstance().submit(new GetHotSearchReq(context, true, parser -> onHotSearchLoaded(parser)));
    }

    public void loadNewChannels() {
        // The reply goes to the teenager-channel handler rather than to the merge path.
        HttpTaskManager.getInstance().submit(new GetChannelListNewReq(parser -> onNewChannelsLoaded(parser), true, ""));
    }

}
