/*
 * Runs ordinary http tasks on a lazily created singleton executor of four threads fed by a
 * priority queue. addTask wraps each task in an Entry that carries the task's priority and a
 * number from one shared counter, so queued work runs higher priority first and, within one
 * priority, in submission order.
 */
package com.galmeto.kkcommon.sns.httpnew;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The pool for ordinary (not immediate) http tasks. A fixed number of threads takes the queued
 * tasks by HttpTask.getPriority, higher first, and in submission order within one priority.
 */
public class HttpThreadPool {

    private static final int THREAD_COUNT = 4;
    private static final long KEEP_ALIVE_SECONDS = 30;

    private static volatile HttpThreadPool instance;

    private final ThreadPoolExecutor executor;
    private final AtomicLong sequence = new AtomicLong();

    private HttpThreadPool() {
        AtomicInteger threadIndex = new AtomicInteger();
        // Threads are named from a per-pool counter (HttpThreadPool-1, -2, …) and run one step
        // below normal priority.
        ThreadFactory factory = r -> {
            Thread thread = new Thread(r, "HttpThreadPool-" + threadIndex.incrementAndGet());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        };
        executor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new PriorityBlockingQueue<>(), factory);
        // Lets even the four core threads exit after 30 idle seconds; the executor starts new ones
        // when tasks arrive again.
        executor.allowCoreThreadTimeOut(true);
    }

    public static HttpThreadPool getInstance() {
        if (instance == null) {
            synchronized (HttpThreadPool.class) {
                if (instance == null) {
                    instance = new HttpThreadPool();
                }
            }
        }
        return instance;
    }

    public void addTask(HttpTask<?> task) {
        if (task == null) {
            return;
        }
        // Priority is read once here, so a later change on the task does not reorder it. While
        // fewer than four threads run, the entry goes straight to a new thread and skips the queue
        // order.
        executor.execute(new Entry(task, task.getPriority(), sequence.getAndIncrement()));
    }

    /**
     * Queue entry; orders by priority (higher first), then by submission order.
     */
    private static class Entry implements Runnable, Comparable<Entry> {
        final HttpTask<?> task;
        final int priority;
        final long order;

        Entry(HttpTask<?> task, int priority, long order) {
            this.task = task;
            this.priority = priority;
            this.order = order;
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public int compareTo(Entry other) {
            if (priority != other.priority) {
                // A negative result sorts this entry first; for priorities 5 and 3 the entry with
                // 5 gets -1 and runs earlier.
                return priority > other.priority ? -1 : 1;
            }
            // Equal priorities fall back to the counter, so order 7 runs before order 9.
            return Long.compare(order, other.order);
        }
    }
}
