/*
 * Joins DateDynamicModel to DateDynamicUI. The constructor routes model results through
 * forwardDateList to the UI. refresh either lets the UI reload or, when no UI exists yet, asks the
 * model for page one directly. The model and UI are created lazily and reused once set, and
 * createUi links the new UI back to this page so that its loads can reach the model.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.goldtask.PageWrapper;
import com.galmeto.meshow.room.sns.req.DateDynamicListReq;

public class DateDynamicPage extends PageWrapper<DateDynamicModel, DateDynamicUI> {

    public DateDynamicPage(Context context) {
        super(context);
        if (model != null) {
            model.setCallback((dateListBean, pageIndex) -> forwardDateList(dateListBean, pageIndex));
        }
    }

    /**
     * Drops the result when no UI has been created yet.
     */
    private void forwardDateList(DateDynamicListReq.DateListBean dateListBean, int pageIndex) {
        if (ui != null) {
            this.ui.onDateListLoaded(dateListBean, pageIndex);
        }
    }

    @Override
    protected DateDynamicUI createUi(View view) {
        if (ui == null) {
            ui = new DateDynamicUI(context, view);
            // The UI loads through this page's model, so it must know its page before it can
            // request anything.
            ui.setPage(this);
        }
        return ui;
    }

    @Override
    public void onActivityDestroyed() {
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected DateDynamicModel createModel() {
        if (model == null) {
            model = new DateDynamicModel();
        }
        return model;
    }

    @Override
    public void refresh() {
        super.refresh();
        // The UI path resets its page counter to 1 before loading. The direct path loads page 1
        // with a null gender for visitors and the saved sex otherwise.
        if (ui != null) {
            ui.reload();
        } else {
            if (model != null) {
                if (CommonSetting.getInstance().isVisitor()) {
                    model.loadDates(context, null, 1);
                } else {
                    model.loadDates(context, CommonSetting.getInstance().getSex(), 1);
                }
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflated without a parent view.
        return inflater.inflate(R.layout.kk_dynamic_date_layout, null);
    }
}
