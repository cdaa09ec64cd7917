package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CustomRichNameReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Rich-level icons that partner apps define for their own users. The list is fetched once when
 * the manager is first created; findRichInfo answers from it.
 */
public class CustomRichLeverManager {

    private static volatile CustomRichLeverManager instance;

    private final List<RichInfo> richInfos = new ArrayList<>();

    private CustomRichLeverManager() {
        load();
    }

    public static CustomRichLeverManager getInstance() {
        if (instance == null) {
            synchronized (CustomRichLeverManager.class) {
                if (instance == null) {
                    instance = new CustomRichLeverManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the manager, which starts the fetch.
     */
    public static CustomRichLeverManager a() {
        return getInstance();
    }

    private void load() {
        HttpTaskManager.getInstance().submit(new CustomRichNameReq(parser -> {
            if (!parser.isSuccess()) {
                return;
            }
            LvItem item = parser.getValue();
            if (item == null || item.userLevelList == null) {
                return;
            }
            synchronized (richInfos) {
                richInfos.clear();
                richInfos.addAll(item.userLevelList);
            }
        }));
    }

    /**
     * The info for the given owner id and level, or null when the fetched list has none.
     */
    public RichInfo findRichInfo(long userId, int level) {
        synchronized (richInfos) {
            for (RichInfo info : richInfos) {
                if (info != null && info.userId == userId && info.level == level) {
                    return info;
                }
            }
        }
        return null;
    }

    public static class RichInfo {
        public long userId;
        public int level;
        public String appIcon;
    }

    public static class LvItem {
        public String pathPrefix;
        public int level;
        public List<RichInfo> userLevelList;
    }
}
