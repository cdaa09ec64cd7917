/*
 * Keeps one process-wide record of an AI's setup: name, description, chosen voices and catalog
 * parameters, a setting template, counters, ids and times. getInstance creates the object lazily
 * with double-checked locking on a volatile field. The two validation methods compare the user's
 * catalogList against settingInfo.catalogList, requiring each template entry with a positive
 * minSelect to be present by equals with at least that many parameters, plus a positive
 * selectedCount. reset clears only the user's choices and leaves the template, ids, times and
 * counters as they are.
 */
package com.galmeto.kkai.ui;

import android.text.TextUtils;

import com.galmeto.kkai.ui.struct.AiCatalogInfo;
import com.galmeto.kkai.ui.struct.AiSettingConfigInfo;
import com.galmeto.kkai.ui.struct.AiTagInfo;
import com.galmeto.kkai.ui.struct.AiVoiceInfo;
import com.galmeto.kkcommon.Global;

import java.util.ArrayList;

public class AiConfig {

    private String name;//AI名字
    private String description;//AI描述
    private int stage;
    private long startTime;
    private long endTime;
    /**
     * Must be above zero for either validation method to pass; reset puts it back to 0.
     */
    private int selectedCount;

    private boolean enabled;//AI开关

    private long mediaId;
    private long createTime;
    private long timestamp;

    private int type;
    private AiSettingConfigInfo settingInfo;//配置列表
    private ArrayList<AiVoiceInfo> voiceList;//用户选的声线
    private ArrayList<AiCatalogInfo> catalogList;//用户选择的参数项

    private long lastSyncId;
    private long roomId;
    /**
     * AiCreatingActivity adds one each time a detail response carries no AI; reset leaves it
     * unchanged.
     */
    private int failCount;
    private int unreadShowType;//1: AI会话未读数计入消息角标
    /**
     * volatile makes a fully constructed instance visible to other threads once assigned, which
     * the unlocked first check in getInstance relies on.
     */
    private volatile static AiConfig instance;

    private AiConfig() {
    }

    public static AiConfig getInstance() {
        // The first check avoids locking after creation; the second, under the class lock, stops
        // two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AiConfig.class) {
                if (instance == null) {
                    instance = new AiConfig();
                }
            }
        }
        return instance;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Checks run in order and the first failure returns false: name and description non-empty,
     * voice and catalog lists non-empty, template present with at least one entry, each required
     * entry satisfied, then selectedCount positive. getInstance() here is the same object as this.
     */
    public boolean isConfigComplete() {
        if (TextUtils.isEmpty(getInstance().getName())) return false;
        if (TextUtils.isEmpty(getInstance().getDescription())) return false;
        if (getInstance().getVoiceList() == null || getInstance().getVoiceList().size() == 0)
            return false;
        if (getInstance().getCatalogList() == null || getInstance().getCatalogList().size() == 0)
            return false;
        if (null == settingInfo) return false;
        if (settingInfo.catalogList == null || settingInfo.catalogList.size() == 0) return false;
        for (AiCatalogInfo cl : settingInfo.catalogList) {
            // Entries with minSelect of 0 or less are optional and skipped. Example: an entry with
            // minSelect 2 fails when the matching local entry holds one param and passes with two.
            if (cl.minSelect > 0) {
                if (getInstance().getCatalogList().contains(cl)) {
                    // Matching uses AiCatalogInfo.equals; if several local entries equal cl, each
                    // one must hold at least minSelect params.
                    for (AiCatalogInfo localCLItem : getInstance().getCatalogList()) {
                        if (localCLItem.equals(cl)) {
                            if (localCLItem.paramList == null || localCLItem.paramList.size() < cl.minSelect)
                                return false;
                        }
                    }
                } else {
                    return false;
                }
            }
        }
        if (selectedCount <= 0) return false;
        return true;
    }

    public ArrayList<AiVoiceInfo> getVoiceList() {
        return voiceList;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setCatalogList(ArrayList<AiCatalogInfo> catalogList) {
        this.catalogList = catalogList;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLastSyncId(long lastSyncId) {
        this.lastSyncId = lastSyncId;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AiSettingConfigInfo getSettingInfo() {
        return settingInfo;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    /**
     * Keeps settingInfo, type, enabled, ids, times, failCount and unreadShowType, so after a reset
     * isConfigComplete returns false on the empty name until new choices are set.
     */
    public void reset() {
        this.name = null;
        this.description = null;
        this.stage = 0;
        this.voiceList = null;
        this.catalogList = null;
        this.selectedCount = 0;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * Applies the same required-entry rule as isConfigComplete but starts at template index 1, so
     * the first entry is never checked and the template needs at least two entries; name,
     * description and voices are not examined. Example: a three-entry template checks entries 1
     * and 2 only.
     */
    public boolean hasValidCatalogSelection() {
        if (getInstance().getCatalogList() == null || getInstance().getCatalogList().size() == 0)
            return false;
        if (settingInfo == null || settingInfo.catalogList == null || settingInfo.catalogList.size() < 2)
            return false;
        for (int i = 1; i < settingInfo.catalogList.size(); i++) {
            AiCatalogInfo cl = settingInfo.catalogList.get(i);
            if (cl.minSelect > 0) {
                if (getInstance().getCatalogList().contains(cl)) {
                    for (AiCatalogInfo localCLItem : getInstance().getCatalogList()) {
                        if (localCLItem.equals(cl)) {
                            if (localCLItem.paramList == null || localCLItem.paramList.size() < cl.minSelect)
                                return false;
                        }
                    }
                } else {
                    return false;
                }
            }
        }
        return selectedCount > 0;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setSettingInfo(AiSettingConfigInfo settingInfo) {
        this.settingInfo = settingInfo;
    }

    public int getType() {
        return type;
    }

    public void setVoiceList(ArrayList<AiVoiceInfo> voiceList) {
        this.voiceList = voiceList;
    }

    public String getDescription() {
        return description;
    }

    public boolean isAiEnabled() {
        // Reports false while Global's restricted mode is on, without changing the stored flag.
        return enabled && !Global.isRestrictedMode();
    }

    public ArrayList<AiCatalogInfo> getCatalogList() {
        return catalogList;
    }

    public int getStage() {
        return stage;
    }

    public int getUnreadShowType() {
        return unreadShowType;
    }

    public void setUnreadShowType(int unreadShowType) {
        this.unreadShowType = unreadShowType;
    }
}
