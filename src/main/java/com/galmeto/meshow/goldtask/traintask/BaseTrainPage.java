/*
 * A PageWrapper for TaskModel and BaseTrainUI whose subclasses only supply a layout id and the UI
 * object. The view is inflated with no parent. No model is created, so createModel returns null.
 * Activity results and refresh are ignored.
 */
package com.galmeto.meshow.goldtask.traintask;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.meshow.goldtask.PageWrapper;
import com.galmeto.meshow.goldtask.TaskModel;

public abstract class BaseTrainPage extends PageWrapper<TaskModel, BaseTrainUI> {
    @Override
    protected View createView(LayoutInflater inflater) {
        // With a null root, the layout's own root layout params are not applied here.
        return inflater.inflate(getLayoutId(), null);
    }

    public abstract int getLayoutId();

    @Override
    protected BaseTrainUI createUi(View rootView) {
        // Reuses the existing ui, so createTrainUI(context, rootView) runs only on the first call.
        if (ui == null) {
            ui = createTrainUI(context, rootView);
        }
        return ui;
    }

    public abstract BaseTrainUI createTrainUI(Context context, View rootView);

    @Override
    protected TaskModel createModel() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void refresh() {

    }

    protected BaseTrainPage(Context context) {
        super(context);
    }
}
