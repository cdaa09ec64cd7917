/*
 * Runs queued tasks one at a time on a single background thread that starts itself when
 * constructed. addTask appends under lock and wakes the worker. run waits in waitForTask, executes
 * the head task outside the lock so producers are not blocked, and removes the task only
 * afterwards, so the running task stays at the head of the queue. quit clears pending tasks and
 * stops the loop after any task in progress.
 */
package com.galmeto.kkcommon.util;

import android.os.Process;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskThread extends Thread {
    protected Queue<AbstractTask> taskQueue = new LinkedBlockingQueue<>();
    protected Object lock = new Object();
    private boolean stopped = false;
    /**
     * Applied inside run, because Process.setThreadPriority affects the calling thread; it
     * defaults to background priority.
     */
    private int priority = Process.THREAD_PRIORITY_BACKGROUND;

    /**
     * If the thread cannot start with an OutOfMemoryError, the error is printed and the object is
     * left unstarted.
     */
    public TaskThread(int priority) {
        this.priority = priority;
        try {
            this.start();
        } catch (OutOfMemoryError oomE) {
            oomE.printStackTrace();
        }
    }

    public TaskThread() {
        try {
            this.start();
        } catch (OutOfMemoryError oomE) {
            oomE.printStackTrace();
        }
    }

    /**
     * Waits until a task exists or quit is called; it returns the head without removing it, or
     * null on interrupt or when stopped with an empty queue.
     */
    private AbstractTask waitForTask() {
        synchronized (lock) {
            // 停止后不再等待，返回 null 让线程退出
            while (taskQueue.size() == 0 && !stopped) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return taskQueue.peek();
        }
    }

    /**
     * Returns the same task, or null if adding it failed.
     */
    public AbstractTask addTask(final AbstractTask task) {
        synchronized (lock) {
            try {
                taskQueue.add(task);
                lock.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return task;
    }

    @Override
    public void run() {
        Process.setThreadPriority(priority);
        while (!stopped) {
            AbstractTask task = waitForTask();
            if (task != null && !task.isCancelled()) {
                try {
                    task.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Removal takes the lock after execution; remove(task) deletes the first equal
                // entry.
                synchronized (lock) {
                    taskQueue.remove(task);
                }
            }
        }
    }

    /**
     * notifyAll runs while the lock is held, so the waiter resumes only after this block, finds
     * stopped true and an empty queue, and returns null.
     */
    public void quit() {
        synchronized (lock) {
            try {
                lock.notifyAll();
                taskQueue.clear();
                this.stopped = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static abstract class AbstractTask {
        private boolean cancelled = false;

        public abstract void execute();

        public boolean isCancelled() {
            return cancelled;
        }
    }
}
