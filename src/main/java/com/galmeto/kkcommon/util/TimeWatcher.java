/*
 * A debug-only stopwatch that logs the time between successive calls for the same id. markStart
 * stores the current time in a lazily created LRUCache. logElapsed logs the milliseconds since
 * that stamp and restarts it, or only records a start if the id has no stamp. Every entry point
 * returns early when debug is off and swallows exceptions, so timing never disturbs the caller.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.util.cache.LRUCache;

public class TimeWatcher {
    /**
     * Created on first use by initCache with size 30; an id not found in it is treated as not yet
     * started.
     */
    static LRUCache<String, Long> timestamps;

    static void initCache() {
        if (timestamps == null) {
            timestamps = new LRUCache<>(30);
        }
    }

    /**
     * Example: markStart("load") at 1000 ms, then logElapsed("load", false) at 1350 ms, logs
     * "load->350" at error level because 350 exceeds 200, and resets the start to 1350.
     */
    public static void logElapsed(String id, boolean needTrace) {
        try {
            if (!ReleaseConfig.isDebugEnabled())
                return;
            initCache();
            Long start = timestamps.get(id);
            if (start == null) {
                markStart(id);
                return;
            }

            StringBuilder logBuild = new StringBuilder(id)
                    .append("->");

            // With needTrace, the first stack frame after the TimeWatcher frames is the caller;
            // its class, method and line go before the delta, e.g. "load->com.x.Loader
            // run-42:350".
            if (needTrace) {
                boolean get = false;
                // 保存当前线程的堆栈信息
                StackTraceElement[] stack = Thread.currentThread().getStackTrace();
                // 遍历堆栈信息，找到对应信息拼接到字符串中保存
                for (int i = 0; i < stack.length; i++) {
                    // Frames before TimeWatcher's own belong to the stack-trace call itself and
                    // are skipped because get is still false.
                    if (TimeWatcher.class.getName().equals(stack[i].getClassName())) {
                        get = true;
                        continue;
                    }

                    if (get) {
                        // 获取触发方法所在的类
                        String callClassName = stack[i].getClassName();
                        // 获取触发方法的方法名称
                        String callMethodName = stack[i].getMethodName();
                        // 获取触发方法在那行
                        int callMethodLineNumber = stack[i].getLineNumber();
                        logBuild.append(callClassName)
                                .append(" ")
                                .append(callMethodName)
                                .append("-")
                                .append(callMethodLineNumber)
                                .append(":");

                        break;
                    }
                }
            }

            long delta = System.currentTimeMillis() - timestamps.get(id);
            logBuild.append(delta);
            // Deltas over 200 ms are logged at error level, others on the normal channel.
            if (delta > 200L) { //log slow thing
                Log.logError("TimeWatcher", logBuild.toString());
            } else {
                Log.logHttpReturn("TimeWatcher", logBuild.toString());
            }
            markStart(id);
        } catch (Exception ignored) {
        }
    }

    public static void logElapsedWithTrace(String id) {
        logElapsed(id, true);
    }

    public static void markStart(String id) {
        try {
            if (!ReleaseConfig.isDebugEnabled())
                return;
            initCache();
            timestamps.put(id, System.currentTimeMillis());
        } catch (Exception ignored) {
        }
    }
}
