package com.galmeto.meshow.main.more;

import android.content.Intent;

import com.galmeto.kkcommon.struct.ActivityBean;

import kotlin.jvm.functions.Function1;

/**
 * Passes the captured bean and the Intent argument to ActivityListAdapter.putShareExtras. Always
 * returns null.
 */
public final class ActivityListIntentFunction implements Function1 {
    public final ActivityBean.ActivityListBean bean;

    public ActivityListIntentFunction(ActivityBean.ActivityListBean activityListBean) {
        this.bean = activityListBean;
    }

    @Override
    public final Object invoke(Object obj) {
        ActivityListAdapter.putShareExtras(this.bean, (Intent) obj);
        return null;
    }
}
