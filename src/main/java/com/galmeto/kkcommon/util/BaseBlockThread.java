package com.galmeto.kkcommon.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Worker thread over a queue of items. The default run() waits for items and hands them to
 * process() one at a time, in the order added, until stopThread() or quit().
 */
public abstract class BaseBlockThread<T> extends Thread {

    protected final List<T> items = Collections.synchronizedList(new ArrayList<T>());

    protected volatile boolean running = true;

    private final Object waitLock = new Object();

    public void addItem(T item) {
        items.add(item);
        signalWaitLock();
    }

    public void addItems(List<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        signalWaitLock();
    }

    public List<T> getItems() {
        return items;
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Blocks while the queue is empty and the thread is running.
     */
    protected void awaitItemStrict() throws InterruptedException {
        synchronized (waitLock) {
            while (running && items.isEmpty()) {
                waitLock.wait();
            }
        }
    }

    /**
     * Wakes a thread blocked in this object's waits.
     */
    public void wakeWaiters() {
        signalWaitLock();
    }

    private void signalWaitLock() {
        synchronized (waitLock) {
            waitLock.notifyAll();
        }
    }

    /**
     * Ends the loop after the current item. From another thread, a blocking wait is interrupted.
     */
    public void stopThread() {
        running = false;
        signalWaitLock();
        if (Thread.currentThread() != this) {
            interrupt();
        }
    }

    public void quit() {
        stopThread();
    }

    @Override
    public void run() {
        while (running) {
            try {
                awaitItemStrict();
                if (!running) {
                    break;
                }
                T item;
                synchronized (items) {
                    if (items.isEmpty()) {
                        continue;
                    }
                    item = items.remove(0);
                }
                try {
                    process(item);
                } catch (InterruptedException e) {
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * Handles one item on this thread.
     */
    protected void process(T item) throws Exception {
    }
}
