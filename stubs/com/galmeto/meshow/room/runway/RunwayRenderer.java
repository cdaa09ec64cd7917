// Stand-in for the missing OpenGL runway renderer: keeps its callbacks and the item it was woken
// for, draws nothing. Only the members that Runway uses.
package com.galmeto.meshow.room.runway;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;

public class RunwayRenderer {
    private Callback0 readyCallback;
    private Callback0 finishCallback;
    private Callback1<Integer> progressCallback;
    private NormalRunwayItem currentItem;
    private int drawerType;

    public void setReadyCallback(Callback0 callback) {
        this.readyCallback = callback;
    }

    public void setFinishCallback(Callback0 callback) {
        this.finishCallback = callback;
    }

    public void setProgressCallback(Callback1<Integer> callback) {
        this.progressCallback = callback;
    }

    /** Type of the drawer of the current item; 0 while nothing is drawn. */
    public int getDrawerType() {
        return drawerType;
    }

    public NormalRunwayItem getCurrentItem() {
        return currentItem;
    }

    /**
     * Called when the queue has items. Without a GL surface nothing is drawn, so the next item is
     * taken and reported as finished at once, keeping the queue from growing.
     */
    public void wakeRenderer() {
        NormalRunwayItem item = RunwayQueue.getInstance().poll();
        if (item == null) {
            return;
        }
        currentItem = item;
        if (readyCallback != null) readyCallback.invoke();
        currentItem = null;
        if (finishCallback != null) finishCallback.invoke();
    }

    public void release() {
        readyCallback = null;
        finishCallback = null;
        progressCallback = null;
        currentItem = null;
    }
}
