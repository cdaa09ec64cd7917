/*
 * Static factory for danmaku items and for the DanmakuContexts that configure how they draw. Each
 * context is created on first use by its getter and cached in a static field, so every caller in
 * the process shares the same instance. createChatDanmaku and createGiftDanmaku take items from
 * the chat context's factory and style them here. createMoneyDanmaku and createTaskDanmaku take
 * items from the money and task contexts and set only time and isLive.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.HashMap;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

public class DanmuTools {
    /**
     * Built lazily by the getters below and kept for the life of the process.
     */
    static DanmakuContext chatContext;
    static DanmakuContext taskContext;
    static DanmakuContext moneyContext;

    public static BaseDanmaku createChatDanmaku(long id, long startTime) {
        // Every factory method in this class passes type 1 to the library factory. A null result
        // is handed back so sendDanmaku can skip it.
        BaseDanmaku danmaku = getChatContext().mDanmakuFactory.createDanmaku(1);
        if (danmaku == null) {
            return null;
        }
        // The logged-in user's own messages get a different color from everyone else's.
        if (id == CommonSetting.getInstance().getUserId()){
            danmaku.textColor = ResourceUtil.getColorById(R.color.o〇ooo〇〇〇);
        }else {
            danmaku.textColor = ResourceUtil.getColorById(R.color.o〇〇);
        }
        danmaku.padding = 15;
        danmaku.priority = 1;
        danmaku.setTime(startTime);
        danmaku.isLive = true;
        // The size is 18dp in pixels minus startTime & 0x11, which can only be 0, 1, 16 or 17. For
        // example, startTime 10200 has bit 4 set and bit 0 clear, so the text is 16 pixels
        // smaller.
        danmaku.textSize = Util.dpToPx(18) - (startTime & 0x11);
        danmaku.textShadowColor = ResourceUtil.getColorById( R.color.OO08oo00〇);
        danmaku.borderColor = 0;
        return danmaku;
    }

    public static DanmakuContext getChatContext() {
        if (chatContext == null) {
            chatContext = DanmakuContext.create();
            HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
            maxLinesPair.put(1, 3); // 滚动弹幕最大显示3行
            HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
            overlappingEnablePair.put(6, true);
            overlappingEnablePair.put(4, true);

            // Duplicate merging is turned off, so identical messages each get their own item.
            chatContext.setDanmakuStyle(
                            2, 3)
                    .setDuplicateMergingEnabled(false)
                    .setMaximumVisibleSizeInScreen(-1)
                    .setScrollSpeedFactor(1.2f)
                    .setMaximumLines(maxLinesPair)
                    .preventOverlapping(overlappingEnablePair)
                    .setCacheStuffer(new SpannedCacheStuffer(), new BaseCacheStuffer.Proxy() {
                        @Override
                        public void releaseResource(BaseDanmaku danmaku) {

                        }
                        @Override
                        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
                        }
                    });
        }
        return chatContext;
    }

    /**
     * The money and task contexts share this setup and differ only in the line limit and the
     * stuffer. The proxy's first callback sets tag to null on the entry.
     */
    private static DanmakuContext createContext(int maxLine, BaseCacheStuffer stuffer) {
        // Called once by getMoneyContext with a limit of 3 lines and once by getTaskContext with a
        // limit of 2.
        DanmakuContext danmakuContext = DanmakuContext.create();
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, maxLine); // 滚动弹幕最大显示N行
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(6, true);
        overlappingEnablePair.put(5, true);
        overlappingEnablePair.put(4, true);
        danmakuContext.setDuplicateMergingEnabled(false)
                .setMaximumVisibleSizeInScreen(0)
                .setScrollSpeedFactor(3)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)
                .setCacheStuffer(stuffer, new BaseCacheStuffer.Proxy() {
                    @Override
                    public void releaseResource(BaseDanmaku danmaku) {
                        danmaku.tag = null;
                    }
                    @Override
                    public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
                    }
                });
        return danmakuContext;
    }

    public static DanmakuContext getMoneyContext() {
        if (moneyContext == null) {
            // Built only on the first call and then reused for every later money item.
            moneyContext = createContext(3, new MoneyDanmuCacheStuffer());
        }
        return moneyContext;
    }

    public static BaseDanmaku createMoneyDanmaku(long startTime) {
        // Only time and isLive are set; no color, size or padding is applied here, unlike chat and
        // gift items.
        BaseDanmaku danmaku = getMoneyContext().mDanmakuFactory.createDanmaku(1);
        if (danmaku == null) {
            return null;
        }
        danmaku.setTime(startTime);
        danmaku.isLive = true;
        return danmaku;
    }

    public static BaseDanmaku createGiftDanmaku(long startTime) {
        // Gift items come from the chat context's factory and differ from chat items only in text
        // color.
        BaseDanmaku danmaku = getChatContext().mDanmakuFactory.createDanmaku(1);
        if (danmaku == null) {
            return null;
        }
        danmaku.textColor = ResourceUtil.getColorById(R.color.〇Oo80);
        danmaku.padding = 15;
        danmaku.priority = 1;
        danmaku.setTime(startTime);
        danmaku.isLive = true;
        danmaku.textSize = Util.dpToPx(18) - (startTime & 0x11);
        danmaku.textShadowColor = ResourceUtil.getColorById(R.color.OO08oo00〇);
        danmaku.borderColor = 0;
        return danmaku;
    }

    public static BaseDanmaku createTaskDanmaku(long startTime) {
        // Set up like money items, with time and isLive only, but taken from the task context.
        BaseDanmaku danmaku = getTaskContext().mDanmakuFactory.createDanmaku(1);
        if (danmaku == null) {
            return null;
        }
        danmaku.setTime(startTime);
        danmaku.isLive = true;
        return danmaku;
    }

    public static DanmakuContext getTaskContext() {
        if (taskContext == null) {
            taskContext = createContext(2, new TaskDanmuCacheStuffer());
            // The margin is applied once, right after createContext returns, so it stays on the
            // cached task context.
            taskContext.setDanmakuMargin(Util.dpToPx2(3));
        }
        return taskContext;
    }
}
