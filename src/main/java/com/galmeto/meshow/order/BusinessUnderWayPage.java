/*
 * Wraps a BusinessUnderWayUI and a BusinessUnderWayModel as one page, building each lazily and
 * only once. Settings made on the page, the tab index and the callback, are stored here. They
 * reach the UI when it is created, or at once if it already exists, and the UI's order-count
 * totals flow back out through the callback.
 */
package com.galmeto.meshow.order;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.meshow.goldtask.PageWrapper;
import com.galmeto.meshow.room.R;

public class BusinessUnderWayPage extends PageWrapper<BusinessUnderWayModel, BusinessUnderWayUI> {

    private boolean autoLoad;
    private int tabIndex;
    private int initialStatus;
    private Callback1<Integer> callback;

    protected BusinessUnderWayPage() {
        super(null);
    }

    private void notifyCallback(Integer total) {
        // The callback is read at call time, so one set after the UI is built still receives
        // totals, and none is invoked once release() has cleared it.
        Callback1<Integer> callback = this.callback;
        if (callback != null) {
            callback.invoke(total);
        }
    }

    @Override
    protected BusinessUnderWayUI createUi(View view) {
        if (ui == null) {
            ui = new BusinessUnderWayUI(context, view, initialStatus, autoLoad);
            ui.setTabCallback(total -> notifyCallback(total));
            // The stored tabIndex is applied as the UI's order type; setTabIndex does the same
            // when the UI already exists.
            ui.setOrderType(tabIndex);
        }
        return ui;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.business_under_way_page, null);
    }

    @Override
    public void refresh() {
        // Only the first call made while a model exists sets loaded; every later call returns
        // early.
        if (model == null || loaded) {
            return;
        }
        loaded = true;
    }

    @Override
    public void release() {
        super.release();
        callback = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requires createUi to have run first, since ui is used here without a null check.
        ui.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected BusinessUnderWayModel createModel() {
        if (model == null) {
            model = new BusinessUnderWayModel();
        }
        return model;
    }

    public void setCallback(Callback1<Integer> callback) {
        this.callback = callback;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
        if (ui != null) {
            ui.setOrderType(tabIndex);
        }
    }

}
