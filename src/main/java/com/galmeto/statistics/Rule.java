package com.galmeto.statistics;

import com.galmeto.kkbasiclib.callbacks.Callback1;

/**
 * Rules of the statistics records. The app can register an appender that adds its device fields
 * to the trace info of each record.
 */
public final class Rule {

    private static volatile Callback1<StringBuilder> traceInfoAppender;

    private Rule() {
    }

    public static void setTraceInfoAppender(Callback1<StringBuilder> appender) {
        traceInfoAppender = appender;
    }

    /**
     * Lets the registered appender add its fields to the trace info.
     */
    public static void appendTraceInfo(StringBuilder traceInfo) {
        Callback1<StringBuilder> appender = traceInfoAppender;
        if (appender != null && traceInfo != null) {
            appender.invoke(traceInfo);
        }
    }
}
