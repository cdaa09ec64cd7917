/*
 * One lazily created pool that the app's background work shares; execute and its aliases hand
 * tasks to a single ThreadPoolExecutor and drop null tasks. Core size equals maximum size and the
 * queue has no bound, so the pool never grows past that count and extra tasks wait in order.
 */
package com.galmeto.kkcommon.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared background pool. Tasks queue without limit and run on up to one thread per CPU
 * (at least two); idle threads end after 30 seconds.
 */
public class KKThreadPool {

    private static volatile KKThreadPool instance;

    private final ThreadPoolExecutor executor;

    private KKThreadPool() {
        // A one-CPU device still gets 2 threads; an eight-core device gets 8.
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
        final AtomicInteger count = new AtomicInteger();
        // Threads are numbered in creation order, e.g. "KKThreadPool-3", and run one step below
        // normal priority.
        ThreadFactory factory = r -> {
            Thread thread = new Thread(r, "KKThreadPool-" + count.incrementAndGet());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        };
        executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
        // Without this the core threads would stay alive forever; with it an idle pool shrinks to
        // no threads and makes new ones on the next task.
        executor.allowCoreThreadTimeOut(true);
    }

    public static KKThreadPool getInstance() {
        if (instance == null) {
            synchronized (KKThreadPool.class) {
                if (instance == null) {
                    instance = new KKThreadPool();
                }
            }
        }
        return instance;
    }

    public static KKThreadPool a() {
        return getInstance();
    }

    public void execute(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }

    public void runTask(Runnable task) {
        execute(task);
    }

    public void a(Runnable task) {
        execute(task);
    }

    public Executor getExecutor() {
        return executor;
    }
}
