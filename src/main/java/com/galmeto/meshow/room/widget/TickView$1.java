package com.galmeto.meshow.room.widget;

import java.util.TimerTask;

/**
 * Timer task that advances the tick by 1 px per run. owner must be set first.
 */
class TickView1 extends TimerTask {
    TickView owner;

    @Override
    public void run() {
        owner.progress++;

        owner.updatePoint(owner.progress);
    }
}
