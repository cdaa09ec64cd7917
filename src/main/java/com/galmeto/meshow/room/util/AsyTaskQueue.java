/*
 * Runs tasks one at a time on its own background thread and hands each finished task to onTaskDone
 * through a Handler on the thread that built the queue. The worker peeks at the head, runs doTask,
 * then under the lock removes the task and posts it. When the queue is empty the worker waits on
 * lock, and release sets stopped and wakes it.
 */
package com.galmeto.meshow.room.util;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.util.Log;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 消息处理队列
 */
public abstract class AsyTaskQueue<AsyTask> extends Thread {

    private final String TAG = "AsyTaskQueue";


    private Queue<AsyTask> taskQueue = null;

    private Handler handler;


    private Object lock = new Object();

    private volatile boolean stopped = false;

    private int priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;

    public AsyTaskQueue() {
        super();
        taskQueue = new LinkedBlockingQueue<AsyTask>();
        // The no-argument Handler binds to the constructing thread's Looper, so the queue must be
        // created on a thread that has one.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    try {
                        onTaskDone((AsyTask) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The thread starts here, before any subclass constructor body has run.
        start();
    }

    @Override
    public void run() {
        AsyTask task = null;
        boolean empty;

        while (!stopped) {
            synchronized (lock) {
                empty = taskQueue.isEmpty();
            }
            if (empty) {
                synchronized (lock) {
                    try {
                        Log.d(TAG, "======parser wait======");
                        // Checking again under the lock means a release() made after the earlier
                        // check is not missed, because release changes stopped under this same
                        // lock.
                        if (!stopped && taskQueue.isEmpty())
                            lock.wait();
                        Log.d(TAG, "======parser noyify======");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                android.os.Process.setThreadPriority(priority);
                synchronized (lock) {
                    task = taskQueue.peek();
                }

                if (stopped)
                    break;

                doTask(task);

                if (stopped)
                    break;

                synchronized (lock) {
                    // The task stays in the queue while doTask runs and is removed only here; if
                    // it is already gone, onTaskDone is not posted.
                    if (taskQueue.contains(task)) {
                        Message msg = new Message();
                        msg.obj = task;
                        handler.sendMessage(msg);
                        taskQueue.remove(task);
                    }
                }


            }
        }

    }

    public abstract void doTask(AsyTask task);


    /**
     * 任务处理完毕回调
     */
    public abstract void onTaskDone(AsyTask task);

    /**
     * 停止队列线程
     */
    public void release() {
        synchronized (lock) {
            stopped = true;
            lock.notifyAll();
        }
    }



}
