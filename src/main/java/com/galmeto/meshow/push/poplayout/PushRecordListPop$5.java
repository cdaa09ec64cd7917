package com.galmeto.meshow.push.poplayout;

/**
 * Refreshes the record list. pop must be assigned before this runs.
 */
class PushRecordListPop$5 implements Runnable {
    PushRecordListPop pop;
    @Override
    public void run() {
        pop.adapter.notifyDataSetChanged();
    }
}
