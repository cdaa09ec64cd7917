package com.galmeto.kkcommon.sns.httpnew;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pool for immediate http tasks (HttpTask.isImmediate): every task starts at once on an idle
 * or a new thread and never waits behind the ordinary requests of HttpThreadPool.
 */
public class RunImmPool {

    private static final long KEEP_ALIVE_SECONDS = 60;

    private static volatile RunImmPool instance;

    private final ThreadPoolExecutor executor;

    private RunImmPool() {
        AtomicInteger threadIndex = new AtomicInteger();
        ThreadFactory factory = r -> new Thread(r, "RunImmPool-" + threadIndex.incrementAndGet());
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new SynchronousQueue<>(), factory);
    }

    public static RunImmPool getInstance() {
        if (instance == null) {
            synchronized (RunImmPool.class) {
                if (instance == null) {
                    instance = new RunImmPool();
                }
            }
        }
        return instance;
    }

    public void addTask(HttpTask<?> task) {
        if (task == null) {
            return;
        }
        executor.execute(task);
    }
}
