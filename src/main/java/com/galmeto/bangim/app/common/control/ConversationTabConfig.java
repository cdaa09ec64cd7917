/*
 * Process-wide singleton that keeps the registered conversation tabs and reloads them all when a
 * matching HTTP result arrives or the sequence id changes. Its constructor subscribes it to
 * HttpMessageDump and to login events. Two seconds after login success it sets the global
 * logged-in flag and requests media-way info, and a successful reply is re-broadcast through
 * HttpMessageDump. Logout calls release, which destroys the tabs, drops every subscription and
 * clears the singleton, so the next getInstance builds and subscribes a new one.
 */
package com.galmeto.bangim.app.common.control;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.galmeto.bangim.app.common.model.MediaUnderWayRequest;
import com.galmeto.bangim.app.common.model.MediaWayInfo;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkim.common.KV2TIMLoginListener;
import com.galmeto.kkim.common.KV2TIMLoginManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.ArrayList;

public class ConversationTabConfig implements IHttpCallback<Parser>, KV2TIMLoginListener {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile ConversationTabConfig instance;

    private final String tag = "reality-ConversationTabConfig";

    private long userId;

    private RoomInfo roomInfo;

    /**
     * -1 means no sequence, and updateSequence never stores a negative value.
     */
    private long sequenceId = -1;

    /**
     * Tabs kept in registration order; the contains check in addTab keeps out duplicates.
     */
    private final ArrayList<ConversationTab<?>> tabs = new ArrayList<>();

    private String dumpKey;

    private void enableRefresh() {
        Global.imLoggedIn = true;
        requestMediaWay();
    }

    public static ConversationTabConfig getInstance() {
        if (instance == null) {
            synchronized (ConversationTabConfig.class) {
                if (instance == null) {
                    instance = new ConversationTabConfig();
                }
            }
        }
        return instance;
    }

    private ConversationTabConfig() {
        // A new instance always starts with a null key, so it always registers; release uses the
        // key to unregister.
        if (dumpKey == null) {
            dumpKey = HttpMessageDump.getInstance().addCallback(this);
        }
        KV2TIMLoginManager.Companion.getLazyInstance().addListener(this);
    }

    public void addTab(ConversationTab<?> tab) {
        Log.logVerbose(tag, "addConversationTab " + tab);
        if (!tabs.contains(tab)) {
            tabs.add(tab);
            // Runs only for a newly added tab, so each registration triggers exactly one load.
            tab.loadConversations(); //添加之后重置一下Tab
        }
    }

    public void setUserId(long id) {
        userId = id;
    }

    public void removeTab(ConversationTab<?> tab) {
        tabs.remove(tab);
    }

    public synchronized void setRoomInfo(RoomInfo info) {
        roomInfo = info;
    }

    public void updateSequence(long id) {
        // Negative ids are a no-op: updateSequence(-1) changes nothing, while updateSequence(5)
        // stores 5 and reloads every tab.
        if (id < 0) return;
        sequenceId = id;

        //重置一下Tab
        for (ConversationTab<?> tab : tabs) {
            tab.loadConversations();
        }
    }

    @Override
    public void onLoginFailed() {
        Global.imLoggedIn = false;
    }

    @Override
    public void onResult(Parser object) throws Exception {
        // The result mode selects the action: two modes reload every tab on success, and -240
        // requests media-way info unless Global.skipMediaWayRequest is set.
        final int mode = object.getMode();
        switch (mode) {
            case 10003002:
                if (object.isSuccess()) {
                    for (ConversationTab<?> tab : tabs) {
                        tab.loadConversations();
                    }
                }
                break;
            case 10003001:
                if (object.isSuccess()) {
                    for (ConversationTab<?> tab : tabs) {
                        tab.loadConversations();
                    }
                }
                break;
            case -240:
                if (!Global.skipMediaWayRequest) {
                    requestMediaWay();
                }
                break;
        }
    }

    public void requestMediaWay() {
        // Only profiles flagged isMakeFriendUser send the request.
        if (CommonSetting.getInstance().getUserProfile().isMakeFriendUser) {
            HttpTaskManager.getInstance().submit(new MediaUnderWayRequest(CommonSetting.getInstance().getUserId(),
                    parser -> {
                        if (parser.isSuccess()) {
                            if (parser.getValue() != null && parser.getValue().getData() != null) {
                                // Re-broadcasts the data as mode -224 in a one-element array, and
                                // only when both the value and its data are non-null.
                                HttpMessageDump.getInstance().sendNow(-224,
                                        new MediaWayInfo[]{parser.getValue().getData()});
                            }
                        }
                    }));
        }
    }

    public void release() {
        // Unregistering with the key taken in the constructor stops further onResult calls.
        if (dumpKey != null) {
            HttpMessageDump.getInstance().unregister(dumpKey);
        }
        for (ConversationTab<?> tab : tabs) {
            tab.destroy();
        }
        tabs.clear();
        KV2TIMLoginManager.Companion.getLazyInstance().removeListener(this);
        roomInfo = null;
        // Clearing the singleton makes the next getInstance build a new instance that subscribes
        // again.
        instance = null;
    }

    /**
     * Clears the room, user and sequence state but leaves the tabs and subscriptions in place.
     */
    public void reset() {
        roomInfo = null;
        userId = -1;
        sequenceId = -1;
    }

    public long getUserId2() {
        return userId;
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public long getProfileUserId() {
        // RoomInfo is used as a UserProfile, and the getter returns -1 when no room is set.
        final UserProfile profile = roomInfo;
        return profile != null ? profile.getUserId() : -1;
    }

    public int getRoomSource() {
        final UserProfile profile = roomInfo;
        return profile != null ? profile.getRoomSource() : -1;
    }

    @Override
    public void onLoginSuccess() {
        // enableRefresh runs on the main thread 2000 ms after login success.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            enableRefresh();
        }, 2000);
    }

    @Override
    public void onSelfInfoUpdated(@NonNull V2TIMUserFullInfo info) {

    }

    @Override
    public void onForcedLogout() {
        // Unlike onLogout, a forced logout only clears the flag and keeps the tabs and
        // subscriptions.
        Global.imLoggedIn = false;
    }

    @Override
    public void onLogout() {
        release();
    }
}
