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

/**
 * Static factory for the shared danmaku contexts and preconfigured entries. Each context is
 * created lazily on first use without synchronization and reused afterwards.
 */
public class DanmuTools {
    static DanmakuContext chatContext;
    static DanmakuContext taskContext;
    static DanmakuContext moneyContext;

    /**
     * Returns null when the context supplies no entry. The sender's own messages get a different
     * color resource from other users' messages.
     */
    public static BaseDanmaku createChatDanmaku(long id, long startTime) {
        BaseDanmaku danmaku = getChatContext().O〇.〇Ooo(1);
        if (danmaku == null) {
            return null;
        }
        if (id == CommonSetting.getInstance().getUserId()){
            danmaku.〇O = ResourceUtil.getColorById(R.color.o〇ooo〇〇〇);
        }else {
            danmaku.〇O = ResourceUtil.getColorById(R.color.o〇〇);
        }
        // Chat and gift entries share these settings; they differ only in text color.
        danmaku.Oo = 15;
        danmaku.o0o8〇 = 1;
        danmaku.〇o8OOoO0(startTime);
        danmaku.〇O〇 = true;
        // startTime & 0x11 keeps only bits 0 and 4, so 18dp in pixels is reduced by 0, 1, 16 or
        // 17. For example, startTime 1017 subtracts 17.
        danmaku.oo0〇OO〇O8 = Util.dpToPx(18) - (startTime & 0x11);
        danmaku.〇00oOOo = ResourceUtil.getColorById( R.color.OO08oo00〇);
        danmaku.O〇80Oo0O = 0;
        return danmaku;
    }

    /**
     * Chat and gift entries are both drawn through this one context.
     */
    public static DanmakuContext getChatContext() {
        if (chatContext == null) {
            chatContext = DanmakuContext.O8〇oO8〇88();
            HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
            maxLinesPair.put(1, 3); // 滚动弹幕最大显示3行
            HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
            overlappingEnablePair.put(6, true);
            overlappingEnablePair.put(4, true);

            chatContext.oo0〇OO〇O8(
                            2, 3)
                    .O〇80Oo0O(false)
                    .O〇〇〇o(-1)
                    .〇8〇0(1.2f)
                    .O〇o8ooOo〇(maxLinesPair)
                    .〇o〇0O〇0O(overlappingEnablePair)
                    .〇00oOOo(new SpannedCacheStuffer(), new BaseCacheStuffer.Proxy() {
                        @Override
                        public void 〇Ooo(BaseDanmaku danmaku) {

                        }
                        @Override
                        public void O8〇oO8〇88(BaseDanmaku danmaku, boolean fromWorkerThread) {
                        }
                    });
        }
        return chatContext;
    }

    /**
     * The money and task contexts share this setup and differ only in the line limit and the
     * stuffer. The proxy's first callback sets Oo0 to null on the entry.
     */
    private static DanmakuContext createContext(int maxLine, BaseCacheStuffer stuffer) {
        DanmakuContext danmakuContext = DanmakuContext.O8〇oO8〇88();
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, maxLine); // 滚动弹幕最大显示N行
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(6, true);
        overlappingEnablePair.put(5, true);
        overlappingEnablePair.put(4, true);
        danmakuContext.O〇80Oo0O(false)
                .O〇〇〇o(0)
                .〇8〇0(3)
                .O〇o8ooOo〇(maxLinesPair)
                .〇o〇0O〇0O(overlappingEnablePair)
                .〇00oOOo(stuffer, new BaseCacheStuffer.Proxy() {
                    @Override
                    public void 〇Ooo(BaseDanmaku danmaku) {
                        danmaku.Oo0 = null;
                    }
                    @Override
                    public void O8〇oO8〇88(BaseDanmaku danmaku, boolean fromWorkerThread) {
                    }
                });
        return danmakuContext;
    }

    public static DanmakuContext getMoneyContext() {
        if (moneyContext == null) {
            moneyContext = createContext(3, new MoneyDanmuCacheStuffer());
        }
        return moneyContext;
    }

    /**
     * Money and task entries set only the start time and the flag; their appearance comes from the
     * context's stuffer.
     */
    public static BaseDanmaku createMoneyDanmaku(long startTime) {
        BaseDanmaku danmaku = getMoneyContext().O〇.〇Ooo(1);
        if (danmaku == null) {
            return null;
        }
        danmaku.〇o8OOoO0(startTime);
        danmaku.〇O〇 = true;
        return danmaku;
    }

    public static BaseDanmaku createGiftDanmaku(long startTime) {
        BaseDanmaku danmaku = getChatContext().O〇.〇Ooo(1);
        if (danmaku == null) {
            return null;
        }
        danmaku.〇O = ResourceUtil.getColorById(R.color.〇Oo80);
        danmaku.Oo = 15;
        danmaku.o0o8〇 = 1;
        danmaku.〇o8OOoO0(startTime);
        danmaku.〇O〇 = true;
        danmaku.oo0〇OO〇O8 = Util.dpToPx(18) - (startTime & 0x11);
        danmaku.〇00oOOo = ResourceUtil.getColorById(R.color.OO08oo00〇);
        danmaku.O〇80Oo0O = 0;
        return danmaku;
    }

    public static BaseDanmaku createTaskDanmaku(long startTime) {
        BaseDanmaku danmaku = getTaskContext().O〇.〇Ooo(1);
        if (danmaku == null) {
            return null;
        }
        danmaku.〇o8OOoO0(startTime);
        danmaku.〇O〇 = true;
        return danmaku;
    }

    public static DanmakuContext getTaskContext() {
        if (taskContext == null) {
            taskContext = createContext(2, new TaskDanmuCacheStuffer());
            // Applied once, when the task context is created.
            taskContext.OO〇8(Util.dpToPx2(3));
        }
        return taskContext;
    }
}
