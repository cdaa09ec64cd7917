package com.galmeto.kkcommon.util;

/**
 * Worker thread for a batch of asynchronous jobs: it starts one queued item with doAction() (by
 * default process()) and then blocks until the job calls wakeWaiters(), so the next item starts
 * only after the previous one reported back. The item is taken off the queue before it starts.
 * The thread ends when the queue is empty, so the batch is added before start().
 */
public abstract class BlockThread<T> extends BaseBlockThread<T> {

    private final Object doneLock = new Object();
    private boolean done;

    public void addTask(T task) {
        addItem(task);
    }

    /**
     * Starts the job for one item. Its completion must end with wakeWaiters().
     */
    public void doAction(T item) throws Exception {
        process(item);
    }

    @Override
    public void process(T item) {
    }

    @Override
    public void wakeWaiters() {
        synchronized (doneLock) {
            done = true;
            doneLock.notifyAll();
        }
        super.wakeWaiters();
    }

    @Override
    public void stopThread() {
        running = false;
        synchronized (doneLock) {
            doneLock.notifyAll();
        }
        super.stopThread();
    }

    @Override
    public void run() {
        while (running) {
            try {
                T item;
                synchronized (items) {
                    if (items.isEmpty()) {
                        break;
                    }
                    item = items.remove(0);
                }
                synchronized (doneLock) {
                    done = false;
                }
                try {
                    doAction(item);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                synchronized (doneLock) {
                    while (running && !done) {
                        doneLock.wait();
                    }
                }
            } catch (InterruptedException e) {
                break;
            }
        }
    }
}
