package com.galmeto.meshow.main.search;

import com.galmeto.kkcommon.util.Log;

import java.util.TimerTask;

/**
 * Each run asks the presenter for the next page. activity must be set before scheduling, and its
 * presenter is null after onDestroy.
 */
class SearchActivity$1 extends TimerTask {
    SearchActivity activity;

    @Override
    public void run() {
        activity.presenter.loadNextPage();
        Log.logHttpReturn("ActivitySearch", "start timer");
    }
}
