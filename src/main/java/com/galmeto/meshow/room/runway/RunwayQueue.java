/*
 * Process-wide queue of runway items held in two first-in-first-out lists. Items whose queueLevel
 * is above 0 go to the priority list and all others to the normal list; poll() drains the priority
 * list first. Adding and polling lock on the queue, and in teenager mode enqueue drops every item.
 * The queue also stores one ready callback for a Runway to set and remove.
 */
package com.galmeto.meshow.room.runway;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.protect.TeenagerManager;

import java.util.ArrayList;

public class RunwayQueue {
    static RunwayQueue instance;
    ArrayList<NormalRunwayItem> pendingItems = new ArrayList<>();
    ArrayList<NormalRunwayItem> priorityItems = new ArrayList<>();
    private Callback0 readyCallback;

    public static RunwayQueue getInstance() {
        // The holder class creates the single instance when first touched, so even racing callers
        // get the same object.
        if (instance == null) instance = RunwayQueue.Builder.INSTANCE;
        return instance;
    }

    public void enqueue(NormalRunwayItem item) {
        if (!TeenagerManager.isTeenagerMode()) {
            synchronized (this) {
                // Duplicates by equals (same text and timestamp) are ignored in either list.
                // Normal items are marked level 1 when they enter.
                if (item.queueLevel > 0) {
                    if (priorityItems.contains(item)) return;
                    priorityItems.add(item);
                } else {
                    if (pendingItems.contains(item)) return;
                    item.queueLevel = 1;
                    pendingItems.add(item);
                }
            }
        }
    }

    public void setReadyCallback(Callback0 callback) {
        this.readyCallback = callback;
    }

    public void clear() {
        synchronized (this) {
            priorityItems.clear();
            pendingItems.clear();
        }
    }

    public void removeReadyCallback(Callback0 callback) {
        if (this.readyCallback == callback) this.readyCallback = null;
    }

    /**
     * Returns null when both lists are empty or when any exception occurs. When another item
     * remains, the returned item's queueLevel is rewritten: a priority item becomes 2 if the next
     * item sorts at or after it. A normal item becomes 0 if the next item sorts at or after it, or
     * if more than two items remain. For example, a normal list of A (sortTime 5) and B (sortTime
     * 7) returns A with level 0.
     */
    public synchronized NormalRunwayItem poll() {
        try {
            if (priorityItems.size() > 1) {
                NormalRunwayItem nextItem = priorityItems.get(1);
                NormalRunwayItem item = priorityItems.remove(0);
                if (nextItem.sortTime >= item.sortTime) {
                    item.queueLevel = 2;
                }
                return item;
            } else if (priorityItems.size() > 0) {
                return priorityItems.remove(0);
            }
            if (pendingItems.size() > 1) {
                NormalRunwayItem nextItem = pendingItems.get(1);
                NormalRunwayItem item = pendingItems.remove(0);
                if (nextItem.sortTime >= item.sortTime || pendingItems.size() > 2) {
                    item.queueLevel = 0;
                }
                return item;
            } else if (pendingItems.size() > 0) {
                return pendingItems.remove(0);
            }
        } catch (Exception e) {

        }
        return null;
    }

    static class Builder {
        static RunwayQueue INSTANCE = new RunwayQueue();
    }
}
