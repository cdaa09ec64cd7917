package com.galmeto.statistics;

import com.galmeto.android.KKSp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Persistent state of the statistics module in the app's KKSp store: the record sequence counter
 * and the debug-server switch.
 */
final class SPUtil {

    private static final String KEY_COUNTER = "stat_sequence_counter";

    private static final String KEY_DEBUG = "stat_server_debug";

    private static volatile SPUtil instance;

    private final KKSp sp;

    private final AtomicInteger counter;

    private SPUtil(KKSp sp) {
        this.sp = sp;
        this.counter = new AtomicInteger(sp.getInt(KEY_COUNTER, 0));
    }

    /**
     * Must be called before getInstance.
     */
    static synchronized void init(KKSp sp) {
        if (instance == null || instance.sp != sp) {
            instance = new SPUtil(sp);
        }
    }

    static SPUtil getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SPUtil.init must be called first");
        }
        return instance;
    }

    /**
     * Sequence number of the next record.
     */
    AtomicInteger getCounter() {
        return counter;
    }

    void setCounter(int value) {
        counter.set(value);
        sp.putInt(KEY_COUNTER, value);
    }

    boolean isDebug() {
        return sp.getBoolean(KEY_DEBUG, false);
    }

    void setDebug(boolean debug) {
        sp.putBoolean(KEY_DEBUG, debug);
    }
}
